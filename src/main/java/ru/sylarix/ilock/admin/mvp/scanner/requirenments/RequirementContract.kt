/*
 * Declares the requirements screen pair: a view that renders a BLE requirements model, and a
 * presenter that adds nothing beyond the shared base contract.
 */
package ru.sylarix.ilock.admin.mvp.scanner.requirenments

import ru.sylarix.ilock.admin.mvp.BaseContract
import ru.sylarix.ilock.admin.mvp.main.ILockAdminContract
import ru.sylarix.ilock.device.device.state.complex.ble.IBLERequirementsLiveData

class RequirementContract {
    interface View : ILockAdminContract.View{
        fun showRequirements(model : IBLERequirementsLiveData.Model)
    }

    interface Presenter : BaseContract.Presenter<View>{

    }
}
