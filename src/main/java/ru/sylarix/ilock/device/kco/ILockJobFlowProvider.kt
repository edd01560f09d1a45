package ru.sylarix.ilock.device.kco

import android.content.Context
import androidx.annotation.StringRes

import java.util.UUID

import kotlinx.coroutines.withTimeout

import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager
import ru.sylarix.ilock.device.ilock.ILock
import ru.sylarix.ilock.device.ilock.ILockSecureSession
import ru.sylarix.ilock.device.ilock.Protocol
import ru.sylarix.ilock.device.kco.base.JobFlowProvider
import ru.sylarix.ilock.device.kco.base.JobResult
import ru.sylarix.ilock.device.kco.state.JobDialog
import ru.sylarix.ilock.device.kco.state.JobDialogLiveData
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.module.CoreModule

/**
 * A job that talks to the connected lock: it writes frames ([secureWriteBle] in the admin session,
 * [writeBle] plain) and waits for the lock's notifications, and a [Type.UI] job keeps the job
 * dialog up to date.
 *
 * The dialog is published once the job calls [notifyUIStarted], and drawn once it calls
 * [showDialog]; when the job ends, the dialog shows how it ended, unless the job set the UI
 * dispatcher to [IGNORE_UI_DISPATCHER] to keep its last dialog.
 */
abstract class ILockJobFlowProvider(
    private val injector: CoreModule.Injector,
    type: Type,
    priority: Int,
    uuid: UUID
) : JobFlowProvider(type, priority, uuid) {

    class Dependencies internal constructor(
        val connection: ILockConnectionLiveData,
        val context: Context,
        internal val deviceManager: MasterBleDeviceManager,
        internal val dialogLiveData: JobDialogLiveData
    )

    val dependencies: Dependencies by lazy {
        val component = injector.coreComponent
        Dependencies(
            component.provideILockConnectionLiveData(),
            component.provideContext(),
            component.provideMasterDeviceManager(),
            component.provideJobFlowDialogLiveData()
        )
    }

    @Volatile
    var dialog: JobDialog = JobDialog()
        private set

    @Volatile
    private var uiStarted = false

    @Volatile
    private var dialogShown = false

    @Volatile
    private var uiDispatcher: String? = null

    fun getStr(@StringRes id: Int): String = dependencies.context.getString(id)

    fun update(newDialog: JobDialog) {
        dialog = newDialog
        publishDialog(JobDialogLiveData.State.RUNNING)
    }

    /**
     * The job has begun its visible work: its dialog is published from now on.
     */
    fun notifyUIStarted() {
        uiStarted = true
        publishDialog(JobDialogLiveData.State.RUNNING)
    }

    fun showDialog() {
        dialogShown = true
        publishDialog(JobDialogLiveData.State.RUNNING)
    }

    /**
     * Names who draws the rest of this job's dialog; [IGNORE_UI_DISPATCHER] leaves the dialog as
     * the job last set it when the job ends.
     */
    fun setUiDispatcher(name: String) {
        uiDispatcher = name
    }

    /**
     * Sends [bytes] to the lock sealed in the admin session.
     */
    suspend fun secureWriteBle(bytes: ByteArray) = lock().writeSecure(bytes)

    /**
     * Sends [bytes] to the lock as they are.
     */
    suspend fun writeBle(bytes: ByteArray) = lock().writeRaw(bytes)

    /**
     * The next notification from the lock, in plain text; event frames (`CC`) are skipped.
     *
     * @throws kotlinx.coroutines.TimeoutCancellationException when none comes within [timeoutMs]
     */
    suspend fun waitForAnyNotification(timeoutMs: Long = DEFAULT_TIMEOUT_MS): ByteArray {
        val lock = lock()
        return withTimeout(timeoutMs) {
            var frame = lock.receive()
            while (frame.isNotEmpty() && frame[0] == ILockSecureSession.EVENT) frame = lock.receive()
            frame
        }
    }

    /**
     * Waits for a notification equal to [expected]; the others are dropped.
     *
     * @throws kotlinx.coroutines.TimeoutCancellationException when none comes within [timeoutInMs]
     */
    suspend fun waitForExactNotification(expected: ByteArray, timeoutInMs: Long = DEFAULT_TIMEOUT_MS) {
        val lock = lock()
        withTimeout(timeoutInMs) {
            while (!lock.receive().contentEquals(expected)) {
                // not this one
            }
        }
    }

    /**
     * Reads the lock's note in the admin session: empty when it has none.
     */
    suspend fun readNoteBle(): ByteArray {
        secureWriteBle(Protocol.REQUEST_READ_NOTE)
        val answer = waitForAnyNotification()
        return Protocol.note(answer) ?: throw ErrorThrowable("Unexpected note answer", null)
    }

    private fun lock(): ILock =
        dependencies.deviceManager.bleManager.iLock ?: throw IllegalStateException("No connection to a lock")

    private fun publishDialog(state: JobDialogLiveData.State, errorTitle: String? = null, errorMessage: String? = null) {
        if (type != Type.UI || !uiStarted) return
        dependencies.dialogLiveData.publish(
            JobDialogLiveData.Model(uuid, javaClass.simpleName, dialog, dialogShown, state, errorTitle, errorMessage)
        )
    }

    override fun onJobEnded(result: JobResult<*>) {
        if (type != Type.UI || uiDispatcher == IGNORE_UI_DISPATCHER) return
        when (result) {
            is JobResult.Finished -> publishDialog(JobDialogLiveData.State.FINISHED)
            is JobResult.Error -> {
                // The user hears of a failure even when the job failed before its dialog started.
                uiStarted = true
                val tr = result.tr
                if (tr is EndpointThrowable) {
                    publishDialog(JobDialogLiveData.State.FAILED, tr.title, tr.message)
                } else {
                    publishDialog(JobDialogLiveData.State.FAILED, dialog.title, result.error)
                }
            }
            is JobResult.CanceledByTimeout -> {
                uiStarted = true
                publishDialog(JobDialogLiveData.State.TIMED_OUT, dialog.title)
            }
            else -> Unit
        }
    }

    companion object {
        /** Waits longer than this are given by the jobs themselves. */
        const val DEFAULT_TIMEOUT_MS = 10_000L

        const val IGNORE_UI_DISPATCHER = "ignore-me"
    }
}
