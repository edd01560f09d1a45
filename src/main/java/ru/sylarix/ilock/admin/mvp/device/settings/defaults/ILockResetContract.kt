/*
 * Contract for a screen that resets a lock's data, where the view reports the outcome through
 * onSuccess or onError.
 */
package ru.sylarix.ilock.admin.mvp.device.settings.defaults

import ru.sylarix.ilock.admin.mvp.BaseContract
import ru.sylarix.ilock.admin.mvp.main.ILockAdminContract

class ILockResetContract {
    interface View : ILockAdminContract.View {
        fun isResumed(): Boolean
        fun onSuccess()
        fun onError()
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Each flag chooses one kind of data to reset.
         */
        fun reset(resetPassword: Boolean, resetNote: Boolean, resetSettings: Boolean, resetKeys: Boolean)
        fun onDestroy()
    }
}
