/*
 * Sends an edited device note to the connected lock and reports the outcome to the view. attach
 * stores the view and injects the dependencies, so it must run before any other call. Each public
 * updateNote converts the text with the given charset. If the conversion throws, it shows a long
 * message and stops; otherwise it runs an ILockChangeNoteJob through the JobManager on the
 * coroutine launcher. Job events set a shared AtomicBoolean, which the completion handler reads on
 * the main thread to call onSuccess or onError, and unsubscribe stops the launcher.
 */
package ru.sylarix.ilock.admin.mvp.device.settings.note

import android.content.Context

import java.nio.charset.Charset
import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.withContext

import okhttp3.internal.Util

import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.device.kco.ILockChangeNoteJob
import ru.sylarix.ilock.device.kco.base.JobManager
import ru.sylarix.ilock.device.kco.base.JobResult
import ru.sylarix.ilock.device.util.DeviceNote
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.util.CoroutineLauncher
import ru.sylarix.ilock.util.extension.ActivityExtensions
import ru.sylarix.ilock.util.log.ILogger

class ILockNotePresenter : ILockNoteContract.Presenter {

    @Inject
    lateinit var context: Context
    @Inject
    lateinit var l: ILogger
    @Inject
    lateinit var jobManager: JobManager
    @Inject
    lateinit var connectionLiveData: ILockConnectionLiveData

    private val cLauncher: CoroutineLauncher = CoroutineLauncher()

    // Outcome of the last note change job, reported to the view on completion
    private val result = AtomicBoolean(false)

    private lateinit var view: ILockNoteContract.View

    override fun attach(view: ILockNoteContract.View): ILockNotePresenter {
        this.view = view
        // Injection happens here, so the lateinit fields, and the lazy strings that read context,
        // cannot be used before attach; requireNotNull throws if the view has no application.
        requireNotNull(view.iLockApplication).iLockUsrComponent().inject(this)
        l.tag = "CHN"
        return this
    }

    override fun subscribe() {
    }

    override fun unsubscribe() {
        cLauncher.stop()
    }

    override fun updateNote(note: String, charset: Charset) {
        (try {
            DeviceNote.deviceNoteForString(note, charset)
        } catch (e: Throwable) {
            ActivityExtensions.longMessage(
                view.activity(),
                Util.format(strConvErrPattern, charset)
            )
            // This return leaves updateNote itself from inside the catch, so no job is started for
            // text that failed to convert.
            return
        }).run { updateNote(this) }
    }

    override fun updateNote(note: String, charset: Byte) {
        (try {
            DeviceNote.deviceNoteForString(note, charset)
        } catch (e: Throwable) {
            ActivityExtensions.longMessage(
                view.activity(),
                Util.format(strConvErrPattern, charset)
            )
            return
        }).run { updateNote(this) }
    }

    private fun updateNote(note: DeviceNote) {
        val app = requireNotNull(view.iLockApplication)

        // The launcher is started again before each launch, so an update can still run after an
        // earlier unsubscribe has stopped it.
        cLauncher.start()
        cLauncher.launch {
            jobManager.startJob(ILockChangeNoteJob(note, app))
                .onCompletion {
                    // Completion may run off the main thread, so the view callbacks are switched
                    // to Dispatchers.Main.
                    withContext(Dispatchers.Main) {
                        if (result.get()) view.onSuccess()
                        else view.onError()
                    }
                }
                .collect { ev ->
                    when (ev.jobResult) {
                        is JobResult.IntermediateResult,
                        is JobResult.NotStarted -> {
                            /* do nothing */
                        }
                        is JobResult.Finished -> {
                            // The update counts as a success only when the Finished result is an
                            // ILockChangeNoteJob.Result with status true; a null result or a false
                            // status stores false.
                            result.set((ev.jobResult.result as ILockChangeNoteJob.Result?)?.status == true)
                        }
                        else -> {
                            // Any other kind of event is treated as a failure.
                            result.set(false)
                        }
                    }
                }
        }
    }

    private val strUnknown by lazy { context.getString(R.string.dfs_something_unknown) }

    override fun getNoteText(bytes: ByteArray): String {
        // Raw bytes are decoded by wrapping them in a DeviceNote and taking its text form.
        return DeviceNote(bytes).toString()
    }

    override fun getNoteText(): String {
        // Falls back to the localized unknown text when there is no connection value or it has no
        // note.
        return connectionLiveData.value?.deviceNote?.toString() ?: strUnknown
    }

    private val strConvErrPattern by lazy {
        context.getString(R.string.dfsnp_device_note_error_transformation)
    }
}
