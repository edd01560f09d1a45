/*
 * Defines the restore screen contract: the presenter's reset takes four flags choosing whether
 * password, note, settings and keys are restored, and the view hears onSuccess or onError.
 */
package ru.sylarix.ilock.admin.mvp.device.clone.restore

import ru.sylarix.ilock.admin.mvp.BaseContract
import ru.sylarix.ilock.admin.mvp.main.ILockAdminContract

/*
*
* RESTORE DEVICE CONTRACT
*
* */
class ILockRestoreContract {

    interface View: ILockAdminContract.View {
        fun onError()
        fun onSuccess()
        fun isResumed(): Boolean
    }

    interface Presenter: BaseContract.Presenter<View>{
        fun reset(restorePassword: Boolean, restoreNote: Boolean, restoreSettings: Boolean, restoreKeys: Boolean)
        fun onDestroy()
    }
}
