/*
 * Pairs a view with a presenter that changes a device password from the new and current values and
 * a save flag, answering through onError or onSuccess.
 */
package ru.sylarix.ilock.admin.mvp.device.settings.password

import ru.sylarix.ilock.admin.mvp.BaseContract
import ru.sylarix.ilock.admin.mvp.main.ILockAdminContract

/**
 * MVP Contract for updating password
 */
class ILockPasswordContract {
    interface View : ILockAdminContract.View {
        fun onError()
        fun onSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun updatePassword(
            devicePassword: String,
            currentDevicePassword: String,
            saveOnSuccess: Boolean
        )
    }
}
