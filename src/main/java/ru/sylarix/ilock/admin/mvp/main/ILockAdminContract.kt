/*
 * Defines the contract between the admin activity's presenter and its view. The presenter exposes
 * only the hex keyboard, which it takes from the view. The view supplies navigation to each
 * screen, action and error dialogs, file saving, the screen title and access to the application.
 */
package ru.sylarix.ilock.admin.mvp.main

import android.graphics.drawable.Drawable

import java.io.File

import net.talsaren.ikey.hkb.IKeyHexKeyboard

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.mvp.BaseContract

class ILockAdminContract {

    interface Presenter : BaseContract.Presenter<View> {
        fun getHexKB(): IKeyHexKeyboard
    }

    /**
     * Besides BaseContract.View, the view also extends ILockAdminViewAccessors, which is where the
     * overridden getHexKB and getILockApplication are declared.
     */
    interface View : BaseContract.View, ILockAdminViewAccessors {
        fun showIlockSettingsFragment()

        fun showScannerFragment()

        /**
         * Nullable, so callers must handle a view with no activity.
         */
        fun activity(): ILockAdminActivity?

        override fun getHexKB(): IKeyHexKeyboard

        fun onBackPressed()

        fun showActionDialog(title: String, msg: String, action: Runnable, icon: Drawable? = null)

        fun showPatternsFragment()

        fun showSettingsFragment()

        fun showAboutAppFragment()

        fun showAboutIkeyFragment()

        fun showStateFragment()

        fun showEULAFragment()

        fun showErrorDialog(title: String, msg: String)

        /**
         * Only the file and request code are required; the name, MIME type and the four status
         * messages default to null.
         */
        fun saveFile(fileToSave: File, requestCode: Int, filename: String? = null, mimeType: String? = null,
                     savingInProcessMessage: String? = null, successfullySavedMessage: String? = null,
                     failedToSaveMessage: String? = null, abortedByUserMessage: String? = null)

        fun provideFragmentTitle(): String

        override fun getILockApplication(): ILockAdminApplication?

        fun showDFUFragment()
    }
}
