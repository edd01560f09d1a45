/*
 * Reads the connected lock's firmware version over BLE as a flow job. provideFlow sets the dialog
 * title, signals the UI, fails if there is no connection, and emits a bootloader result without
 * querying when the device is in bootloader mode. Otherwise it writes the info request, takes the
 * next notification and parses the version from it.
 */
package ru.sylarix.ilock.admin.device.kco

import android.content.Context

import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.device.kco.ILockJobFlowProvider
import ru.sylarix.ilock.device.kco.base.JobFlowProvider
import ru.sylarix.ilock.util.extension.startsWith
import ru.sylarix.ilock.util.extension.toPrettyString

class ILockInfoJob(
    app: ILockAdminApplication,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : ILockJobFlowProvider(app.injector, type, priority, uuid) {

    private val strTitle: String by lazy { getStr(R.string.dfuns_info_job_name) }
    private val strNoConnection: String by lazy { getStr(R.string.cs_no_connection) }

    companion object {

        private val DEVICE_INFO_START_MAIN = byteArrayOf( 0x55, 0x0e, 0x00, 0x04 )

        /**
         * Joins the description and the throwable as "desc : Class : message", for example
         * "Timeout : IOException : closed". It falls back to the unknown-error string when both
         * are null.
         */
        fun resultForError(errorDescription: String?, tr: Throwable?, context: Context): Result {
            val errTitleBuilder = StringBuilder()
            if (errorDescription != null) errTitleBuilder.append(errorDescription)
            if (errorDescription != null && tr != null) errTitleBuilder.append(" : ")
            if (tr != null) errTitleBuilder.append("${tr.javaClass.simpleName} : ${tr.message}")
            if (errTitleBuilder.isEmpty()) errTitleBuilder.append(context.getString(R.string.dfu_device_unknown_error))
            return Result(false, errTitleBuilder.toString())
        }

        private fun isDeviceInfoVersion(bytes: ByteArray): Boolean {
            return bytes.startsWith(DEVICE_INFO_START_MAIN)
        }

        // Version characters are stored at bytes 5..7 of the device info answer
        private fun getFirmwareVersion(bytes: ByteArray): String {
            require(isDeviceInfoVersion(bytes)) { "Provided bytes [${bytes.toPrettyString()}] are not device firmware info!" }
            // Bytes '1','0','2' at indices 5..7 give "1.02".
            return "${bytes[5].toChar()}.${bytes[6].toChar()}${bytes[7].toChar()}"
        }
    }

    /**
     * Result(true) keeps the default version string, because no version is read in bootloader
     * mode.
     */
    data class Result(
            val inBootloader: Boolean = false,
            val firmwareVersion: String = "n\\a"
    ) : JobFlowProvider.Result()

    override suspend fun provideFlow(): Flow<Result> = flow {
        update(dialog.copy(title = strTitle))
        notifyUIStarted()
        /**
         * Fails the flow with the localized message before anything is written.
         */
        if (dependencies.connection.value == null) throw IllegalArgumentException(strNoConnection)
        if (inBootloaderMode()) {
            emit(Result(true))
            return@flow
        }
        secureWriteBle(ILockUpdateFirmwareJob.REQUEST_DEVICE_INFO)
        /**
         * Accepts whatever notification arrives next; if it lacks the expected prefix, the require
         * in getFirmwareVersion throws.
         */
        val bytes = waitForAnyNotification()
        emit( Result(false, getFirmwareVersion(bytes)))
    }

    private fun inBootloaderMode(): Boolean {
        // A missing connection counts as not in bootloader.
        return dependencies.connection.value?.inBootloader ?: false
    }

}
