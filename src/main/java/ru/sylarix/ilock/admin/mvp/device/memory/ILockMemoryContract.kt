/*
 * Declares the contract between the key-memory screen and its presenter. The View reports
 * connection state, shows the key list, edit and create dialogs, and a save-or-send choice for a
 * file. The Presenter loads keys from a file or the device, writes them back, and changes or
 * deletes the selection.
 */
package ru.sylarix.ilock.admin.mvp.device.memory

import java.io.File
import java.util.LinkedList
import ru.sylarix.ilock.admin.mvp.BaseContract
import ru.sylarix.ilock.admin.mvp.main.ILockAdminContract

class ILockMemoryContract {

    interface View : ILockAdminContract.View {

        fun hasConnection()

        fun noConnection(reason: String)

        val allItems: List<ILockMemoryItem>

        fun showEmptyListWarning(show: Boolean)

        fun resumed(): Boolean

        fun updateItems(keys: LinkedList<ILockMemoryKey>)

        /**
         * Receives the raw key bytes and the key's position in the list.
         */
        fun editKeyDialog(key: ByteArray, position: Int)

        fun requestActionSaveOrSend(file: File)

        fun createKeyDialog()

    }

    /**
     * Suppresses the warning about the explicit public modifiers on the members below.
     */
    @SuppressWarnings("UnnecessaryInterfaceModifier")
    interface Presenter : BaseContract.Presenter<View> {
        fun requestFileOpen(append: Boolean)

        fun saveAs()

        fun requestDeviceMemory(append: Boolean)

        fun writeDeviceMemory(append: Boolean)

        public fun copyToClipboard(keyItem: ILockMemoryItem)

        public fun eraseKeysAtILock()

        public fun applySelection(selection: Boolean)

        public fun revertSelection(position: Int)

        public fun deleteSelected()

        public fun dispose()
    }

}
