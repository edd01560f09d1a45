/*
 * Runs a reset-to-defaults restore job on the device and tells the view whether it succeeded.
 * attach sets the view and injects the dependencies, so it must run before reset. reset starts the
 * job through JobManager with the bundled default pattern and the four reset flags. It collects
 * the job's events into the shared result flag, then reports that flag to the view on the main
 * thread once the flow completes. onDestroy stops the launcher.
 */
package ru.sylarix.ilock.admin.mvp.device.settings.defaults

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.withContext
import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.device.kco.ILockRestorePatternJob
import ru.sylarix.ilock.admin.device.kco.util.PatternLocation
import ru.sylarix.ilock.device.kco.base.JobManager
import ru.sylarix.ilock.device.kco.base.JobResult
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.util.CoroutineLauncher
import ru.sylarix.ilock.util.log.ILogger

class ILockResetPresenter : ILockResetContract.Presenter {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var connectionLiveData: ILockConnectionLiveData

    @Inject
    lateinit var l: ILogger

    private val cLauncher = CoroutineLauncher()

    /**
     * Must be called before reset, because reset reads the view and the injected jobManager, and
     * lateinit fields throw until they are set. It returns this so the call can be chained.
     */
    override fun attach(view: ILockResetContract.View): ILockResetPresenter {
        this.view = view
        // requireNotNull throws IllegalArgumentException if the view has no application, which
        // leaves the dependencies uninjected.
        requireNotNull(view.getILockApplication()).iLockUsrComponent().inject(this)
        l.tag = "IRP"
        return this
    }

    override fun subscribe() {
    }

    override fun unsubscribe() {
    }

    private lateinit var view: ILockResetContract.View

    // Outcome of the last restore job, reported to the view once the job flow completes
    internal val result = AtomicBoolean(false)

    override fun reset(resetPassword: Boolean,
                       resetNote: Boolean,
                       resetSettings: Boolean,
                       resetKeys: Boolean) {
        val iLockApplication: ILockAdminApplication = requireNotNull(view.getILockApplication())
        cLauncher.start()
        cLauncher.launch {
            val flow = jobManager.startJob(ILockRestorePatternJob(iLockApplication,
                ILockRestorePatternJob.Parameters(ILockRestorePatternJob.SCHEME_RESET_TO_DEFAULTS,
                    PatternLocation.Assets(DEFAULT_PATTERN_LOCATION), resetPassword, resetNote,
                    resetSettings, resetKeys)))
                .onCompletion {
                    // onCompletion runs whether the flow ends normally or with an exception. The
                    // view is only updated while it is resumed, so an outcome that arrives after
                    // the view pauses is dropped.
                    withContext(Dispatchers.Main) {
                        if (view.isResumed()) {
                            if (result.get()) {
                                view.onSuccess()
                            } else {
                                view.onError()
                            }
                        }
                    }
                }
            // Only Finished events change the result: a null result or ok = false sets false.
            // NotStarted and intermediate events leave it unchanged, and any other result type
            // sets false.
            flow.collect { event ->
                when (val jobResult = event.jobResult) {
                    is JobResult.NotStarted, is JobResult.IntermediateResult -> Unit
                    is JobResult.Finished<*> -> {
                        val result = jobResult.result as ILockRestorePatternJob.Result?
                        if (result != null && result.ok) {
                            this@ILockResetPresenter.result.set(true)
                        } else {
                            this@ILockResetPresenter.result.set(false)
                        }
                    }
                    else -> result.set(false)
                }
            }
        }
    }

    override fun onDestroy() {
        // Stops the launcher that reset starts.
        cLauncher.stop()
    }

    companion object {
        /**
         * Asset file name passed to PatternLocation.Assets as the pattern to restore.
         */
        private const val DEFAULT_PATTERN_LOCATION = "default-pattern.json"
    }

}
