/*
 * Runs the I/O state screen for a connected lock. Each update request starts at most one
 * state-read job through the job manager, and the update button stays disabled until that job's
 * flow completes. A message is shown when the job finishes. While subscribed, the presenter
 * watches the connection live data and closes the screen if the link or its secure session drops.
 * It also passes every device state model to the view. attach must run first, because it sets the
 * view and injects every dependency.
 */
package ru.sylarix.ilock.admin.mvp.device.settings.state

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.withContext
import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.device.kco.ILockGetIOStateJob
import ru.sylarix.ilock.admin.model.DeviceIOStateLiveData
import ru.sylarix.ilock.device.kco.base.JobManager
import ru.sylarix.ilock.device.kco.base.JobResult
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.util.CoroutineLauncher
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.shortMessage
import ru.sylarix.ilock.util.log.ILogger

class ILockStatePresenter : ILockStateContract.Presenter {

    @Inject lateinit var connectionLiveData: ILockConnectionLiveData

    @Inject lateinit var deviceStateLiveData: DeviceIOStateLiveData

    @Inject lateinit var jobManager: JobManager

    @Inject lateinit var l: ILogger

    @Inject lateinit var context: Context

    private val cLauncher = CoroutineLauncher()

    private val subscribed = AtomicBoolean(false)

    /**
     * Only the caller that flips this from false to true starts a job, and every exit path sets it
     * back to false.
     */
    private val isLoading = AtomicBoolean(false)

    private val connectionObserver: Observer<ILockConnectionLiveData.Model> by lazy {
        object : Observer<ILockConnectionLiveData.Model> {
            override fun onChanged(model: ILockConnectionLiveData.Model?) {

                // A null model counts as a disconnect, just like a lost link or a missing secure
                // session.
                if (model == null
                        || !model.isConnected
                        || !model.isSecureConnectionEstablished) { //device disconnected
                    view.activity().shortMessage(R.string.dfs_no_connection_or_secure_session)
                    view.onBackPressed()
                }
            }
        }
    }

    private lateinit var view: ILockStateContract.View

    override fun requestViewStateUpdate() {
        if (isLoading.compareAndSet(false, true)) {
            view.setUpdateButtonEnabled(false)
            // If there is no application, the flag and the button are restored so that a later
            // request can still run.
            val iLockApplication: ILockAdminApplication = view.getILockApplication() ?: run {
                isLoading.set(false)
                view.setUpdateButtonEnabled(true)
                return
            }
            try {
                cLauncher.start()
                cLauncher.launch {
                    delay(50L)
                    jobManager.startJob(ILockGetIOStateJob(iLockApplication, true))
                            .onCompletion {
                                isLoading.set(false)
                                withContext(Dispatchers.Main) {
                                    view.setUpdateButtonEnabled(true)
                                }
                            }
                            .collect { event ->
                                if (event.jobResult is JobResult.Finished) {
                                    withContext(Dispatchers.Main) {
                                        view.activity().shortMessage(R.string.io_loaded)
                                    }
                                }
                            }
                }
            } catch (e: Throwable) {
                l.e("Update error:", e)
                view.setUpdateButtonEnabled(true)
                isLoading.set(false)
            }

        }
    }

    @Synchronized
    override fun subscribe() {
        // Repeated calls do nothing until unsubscribe clears the flag. The view must be a
        // LifecycleOwner, or the casts below throw.
        if (subscribed.compareAndSet(false, true)) {
            requestViewStateUpdate()
            connectionLiveData.observe(view as LifecycleOwner, connectionObserver)
            deviceStateLiveData.observe(view as LifecycleOwner, object : Observer<DeviceIOStateLiveData.Model> {
                override fun onChanged(model: DeviceIOStateLiveData.Model?) {
                    view.setViewState(model)
                }
            })
        }
    }

    @Synchronized
    override fun unsubscribe() {
        // This removes every observer tied to the view's lifecycle on both live data objects.
        connectionLiveData.removeObservers(view as LifecycleOwner)
        deviceStateLiveData.removeObservers(view as LifecycleOwner)
        cLauncher.stop()
        subscribed.set(false)
    }

    override fun onDestroy() {
        unsubscribe()
    }

    override fun attach(view: ILockStateContract.View): ILockStatePresenter {
        this.view = view
        // This throws if the view has no application, leaving every injected field unset.
        view.getILockApplication()!!.iLockUsrComponent().inject(this)
        l.setTag("PRES:IO")
        return this
    }
}
