/*
 * Pairs a view and presenter for a device state screen: the presenter is asked to refresh, and the
 * view shows the result and toggles its update button.
 */
package ru.sylarix.ilock.admin.mvp.device.settings.state

import ru.sylarix.ilock.admin.model.DeviceIOStateLiveData
import ru.sylarix.ilock.admin.mvp.BaseContract
import ru.sylarix.ilock.admin.mvp.main.ILockAdminContract

class ILockStateContract {
    interface View : ILockAdminContract.View {
        fun setUpdateButtonEnabled(enabled: Boolean)

        /**
         * The model is nullable, so implementations must handle having no state to show.
         */
        fun setViewState(state: DeviceIOStateLiveData.Model?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun requestViewStateUpdate()

        fun onDestroy()
    }
}
