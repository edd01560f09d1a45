/*
 * Defines a view and presenter pair. The presenter supplies an optional state for the view to
 * render and can clear the pending task.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu.state

import ru.sylarix.ilock.admin.mvp.BaseContract

class DFUStateContract {
    interface View: BaseContract.View {

        fun renderState(dfuState: DFUViewState?)

    }

    interface Presenter : BaseContract.Presenter<View> {

        fun dismissUpdateTask()

        fun getUIState(): DFUViewState?

    }
}
