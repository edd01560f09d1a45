/*
 * Defines the clone screen contract: the presenter saves, reads and opens patterns, and the view
 * reports connection, pattern results and which of three UI states to show.
 */
package ru.sylarix.ilock.admin.mvp.device.clone

import java.io.File

import ru.sylarix.ilock.admin.mvp.BaseContract
import ru.sylarix.ilock.admin.mvp.main.ILockAdminContract

/*
*
* CLONE DEVICE CONTRACT
*
* */
class ILockCloneContract {

    interface View : ILockAdminContract.View {
        fun requestActionSaveOrSend(file: File)
        fun setConnected(icConnected: Boolean)
        fun onPatternCreationError()
        fun onPatternCreated()
        fun setUIState(state: UIState)
        fun resumed(): Boolean
    }

    interface Presenter: BaseContract.Presenter<View> {
        fun saveCurrentPatternToFile()
        fun loadPatternFromDevice()
        fun requestFileOpen()
    }

    /**
     * Sealed, so a when over UIState covers Loading, NoPattern and PatternLoaded without an else
     * branch.
     */
    sealed class UIState {
        object Loading : UIState()
        object NoPattern: UIState()
        class PatternLoaded(val htmlPatternString: String) : UIState()
    }

    companion object {
        const val FILE_SAVE_REQUEST_CODE = 101011
    }
}
