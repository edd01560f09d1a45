/*
 * Restores a stored pattern to the device by running a restore job through the injected job
 * manager, then reports the outcome to the view. attach must run first: it stores the view and
 * injects the Context, job manager, pattern data and logger from the application's component.
 * reset reads the current pattern, starts the coroutine launcher and collects the job's emissions
 * into a shared success flag. When the flow completes, it reports success or error on the main
 * thread if the view is resumed. onDestroy stops the launcher.
 */
package ru.sylarix.ilock.admin.mvp.device.clone.restore

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.device.kco.ILockRestorePatternJob
import ru.sylarix.ilock.admin.device.kco.util.PatternLocation
import ru.sylarix.ilock.admin.model.ILockPatternLiveData
import ru.sylarix.ilock.device.kco.base.JobManager
import ru.sylarix.ilock.device.kco.base.JobResult
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.util.CoroutineLauncher
import ru.sylarix.ilock.util.extension.ActivityExtensions
import ru.sylarix.ilock.util.log.ILogger

class ILockRestorePresenter: ILockRestoreContract.Presenter {

    override fun onDestroy() {

        cLauncher.stop()
    }

    override fun attach(view: ILockRestoreContract.View): ILockRestorePresenter {

        this.view = view
        // Injection fills the lateinit fields below; a null application throws here rather than
        // leaving them unset.
        this.view.iLockApplication?.run { iLockUsrComponent().inject(this@ILockRestorePresenter) } ?: throw IllegalArgumentException("Required value was null.")
        l.setTag("IRFPR")
        return this
    }

    //region Text resources
    private val strErr1 by lazy { context.getString(R.string.ipr_restore_err_1) }
    //endregion

    override fun reset(
            restorePassword: Boolean,
            restoreNote: Boolean,
            restoreSettings: Boolean,
            restoreKeys: Boolean
    ) {

        val pattern = patternLiveData.value

        // With no pattern loaded, only a short message is shown and no job is started.
        if(pattern == null){

            with(ActivityExtensions) {
                view.activity()?.shortMessage(strErr1) ?: throw IllegalArgumentException("Required value was null.")
            }
            return
        }

        with(view.iLockApplication ?: throw IllegalArgumentException("Required value was null.")) {

            // The launcher is started before each launch, and onDestroy stops it.
            cLauncher.start()
            cLauncher.launch {

                jobManager.startJob(
                        ILockRestorePatternJob(
                                this@with,
                                ILockRestorePatternJob.Parameters(
                                        1,
                                        PatternLocation.InMemory(pattern.pattern),
                                        restorePassword,
                                        restoreNote,
                                        restoreSettings,
                                        restoreKeys
                                )
                        )
                ).onCompletion {

                    // View callbacks are switched to the main dispatcher; if the view is not
                    // resumed, the outcome is dropped.
                    withContext(Dispatchers.Main) {
                        if(view.isResumed()) {
                            if(result.get()) view.onSuccess() else view.onError()
                        }
                    }
                }.collect {

                    // Only a Finished result whose Result has ok true sets the flag to true.
                    // NotStarted and intermediate emissions leave the flag unchanged, and any
                    // other result sets it false; for example, Finished with a null result gives
                    // false.
                    when(it.jobResult) {

                        is JobResult.NotStarted ->
                            return@collect

                        is JobResult.IntermediateResult ->
                            return@collect

                        is JobResult.Finished -> {
                            val r = (it.jobResult.result as ILockRestorePatternJob.Result?)
                            if(r != null && r.ok) result.set(true) else result.set(false)
                        }

                        else -> result.set(false)
                    }
                }
            }
        }
    }

    override fun subscribe() {

    }

    override fun unsubscribe() {

    }

    private lateinit var view: ILockRestoreContract.View

    @Inject
    lateinit var context: Context
    @Inject
    lateinit var jobManager: JobManager
    @Inject
    lateinit var patternLiveData: ILockPatternLiveData
    @Inject
    lateinit var connectionLiveData: ILockConnectionLiveData
    @Inject
    lateinit var l: ILogger

    private val cLauncher = CoroutineLauncher()
    /**
     * The collector writes this flag and onCompletion reads it.
     */
    private val result = AtomicBoolean(false)
}
