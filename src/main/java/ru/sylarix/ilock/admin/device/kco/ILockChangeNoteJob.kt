/*
 * Changes a lock's stored note over BLE as a job flow. It writes a frame built by
 * getChangeNoteRequest, waits for one notification, and on an OK prefix hands the note to the
 * connection on the main thread. It then sends a save-settings request and waits again. The flow
 * ends with a Result whose status is true only when the save reply starts with P_RESPONSE_SAVE_OK.
 */
package ru.sylarix.ilock.admin.device.kco

import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flow

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.device.kco.ILockJobFlowProvider
import ru.sylarix.ilock.device.kco.base.JobFlowProvider
import ru.sylarix.ilock.device.util.DeviceNote
import ru.sylarix.ilock.util.extension.startsWith
import ru.sylarix.ilock.util.log.ILogger

class ILockChangeNoteJob(
    private val note: DeviceNote,
    app: ILockAdminApplication,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) :
    ILockJobFlowProvider(app.injector, type, priority, uuid) {

    @Inject
    lateinit var l: ILogger

    /**
     * Injection must run before setTag, because l is lateinit and reading it earlier would throw.
     */
    init {
        app.iLockUsrComponent().inject(this)
        l.setTag("KCO_NOTE")
    }

    data class Result(val status: Boolean) : JobFlowProvider.Result()

    override suspend fun provideFlow() = flow {
        /**
         * This check sits before the try, like the frame build and the first write. A missing
         * connection, an oversized note or a failed first write therefore ends the flow with an
         * exception instead of a false Result.
         */
        require(dependencies.connection.value != null)

        // send new note request
        secureWriteBle(
            getChangeNoteRequest(note.toByteArray())
        )

        try {
            // wait for response
            val response = waitForAnyNotification()
            // Only the prefix is compared, so a reply with extra trailing bytes still counts as
            // success.
            if (!response.startsWith(P_RESPONSE_OK)) {
                emit(Result(status = false))
                return@flow
            }

            // This runs only after the write is acknowledged and before the save request, so the
            // connection holds the new note whatever the save outcome.
            withContext(Dispatchers.Main) {
                dependencies.connection.provideNote(note)
            }

            // send save request
            secureWriteBle(P_REQUEST_SAVE_SETTINGS)
            // wait for response
            val saveResponse = waitForAnyNotification()
            // Any reply that matches neither save prefix is treated as failure.
            when {
                saveResponse.startsWith(P_RESPONSE_SAVE_ERROR) -> {
                    emit(Result(status = false))
                }
                saveResponse.startsWith(P_RESPONSE_SAVE_OK) -> {
                    emit(Result(status = true))
                }
                else -> {
                    emit(Result(status = false))
                }
            }
        } catch (th: Throwable) {
            l.e("Exception while executing ILockChangeNoteJob", th)
            emit(Result(status = false))
        }
    }


    companion object {

        private const val NOTE_ID: Byte = 12

        /**
         * The frame is five header bytes plus the note, and the length byte counts the note plus
         * NOTE_ID. For example, a 5-byte note gives length 6 and a 10-byte frame; notes over 32
         * bytes are rejected.
         */
        fun getChangeNoteRequest(noteBytes: ByteArray): ByteArray {
            if (noteBytes.size > 32) {
                throw IllegalArgumentException("Wrong note size: ${noteBytes.size}")
            }
            return byteArrayOf(
                0xAA.toByte(), 0x04, 0x02,
                (noteBytes.size + 1).toByte(),
                NOTE_ID,
                *noteBytes
            )
        }

        val P_RESPONSE_OK = byteArrayOf(0x55, 0x04, 0x02, 0x01, 0x00)
        val P_REQUEST_SAVE_SETTINGS = byteArrayOf(0xAA.toByte(), 0x04, 0x03, 0x00)
        val P_RESPONSE_SAVE_ERROR = byteArrayOf(0x55, 0x04, 0x03, 0x01, 0xFF.toByte())
        val P_RESPONSE_SAVE_OK = byteArrayOf(0x55, 0x04, 0x03, 0x01, 0x00)
    }
}
