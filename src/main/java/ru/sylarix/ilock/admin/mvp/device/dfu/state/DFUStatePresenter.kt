/*
 * Merges the device connection status and the scheduled firmware update task into one DFUViewState
 * stream for the status view. attach injects dependencies and stores the view, and it must be
 * called before anything else. subscribe observes the merged data with the view as lifecycle
 * owner, and unsubscribe drops that observation. Whenever either source changes, the state is
 * rebuilt from the latest values of both.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu.state

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import javax.inject.Inject
import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.device.util.ScannerViewModel
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.view.ILockCommonIcons

class DFUStatePresenter : DFUStateContract.Presenter {

    private lateinit var view: DFUStateContract.View

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var deviceState: ILockConnectionLiveData

    @Inject
    lateinit var scannerViewModel: ScannerViewModel

    @Inject
    lateinit var icons: ILockCommonIcons

    override fun dismissUpdateTask() {
        // Clearing the task makes the second source below rebuild the state, which becomes
        // NoConnection unless the device is connected.
        scannerViewModel.scheduledFirmwareUpdate.value = null
    }

    /**
     * Built on first use. A MediatorLiveData only listens to its sources while it has an active
     * observer, so getUIState returns null until subscribe has run and a source has delivered a
     * value.
     */
    private val dfuStateLiveData: MediatorLiveData<DFUViewState?> by lazy {
        MediatorLiveData<DFUViewState?>().also {

            it.value = null

            it.addSource(deviceState) { deviceState ->
                val connectionTask = scannerViewModel.scheduledFirmwareUpdate.value
                it.value = generateState(deviceState, connectionTask)
            }

            it.addSource(scannerViewModel.scheduledFirmwareUpdate) { connectionTask ->
                val deviceState = deviceState.value
                it.value = generateState(deviceState, connectionTask)
            }
        }
    }

    /**
     * A connection takes priority over a pending task. A connected device with a scheduled task
     * gives DeviceConnection. A missing or disconnected device with a task gives
     * ScheduledConnection for the task's address. Anything else gives NoConnection.
     */
    fun generateState(deviceState: ILockConnectionLiveData.Model?,
                     connectionTask: ScannerViewModel.DFUTask?): DFUViewState {
        return when {

            // connected: doesnt matter if there is a pending task, we are connected
            deviceState != null && deviceState.isConnected -> {
                DFUViewState.DeviceConnection(deviceState, context, icons)
            }

            // not connected, but an update task is scheduled
            connectionTask != null -> {
                DFUViewState.ScheduledConnection(
                    connectionTask.deviceAddress,
                    context, icons
                )
            }

            // no connection
            else -> {
                DFUViewState.NoConnection(context, icons)
            }
        }
    }

    override fun getUIState(): DFUViewState? {
        return dfuStateLiveData.value
    }

    override fun subscribe() {
        // The view must be a LifecycleOwner or this cast throws. Observation also ends by itself
        // when that owner is destroyed.
        dfuStateLiveData.observe(view as LifecycleOwner, Observer { state ->
            view.renderState(state)
        })
    }

    override fun unsubscribe() {
        // This removes every observer registered for this owner, not just the one that subscribe
        // added.
        dfuStateLiveData.removeObservers(view as LifecycleOwner)
    }

    override fun attach(view: DFUStateContract.View): DFUStatePresenter {
        ILockAdminApplication.userComponent.inject(this)

        this.view = view
        return this
    }

}
