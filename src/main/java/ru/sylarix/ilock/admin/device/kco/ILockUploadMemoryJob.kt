/*
 * Uploads a list of 8-byte keys to the connected device over BLE as a job flow, and erases the
 * device's key storage first unless appending. The flow checks that a connection exists and shows
 * a progress dialog. When not appending, it sends an erase request and waits for its
 * acknowledgement. It then splits the keys into chunks sized from the connection MTU and sends
 * each chunk as a packet, waiting for the device's reply before sending the next. Progress
 * advances per acknowledged chunk, and one successful Result is emitted at the end; a full storage
 * or any unexpected reply ends the flow with an exception.
 */
package ru.sylarix.ilock.admin.device.kco

import java.text.MessageFormat
import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.model.DeviceMemoryLiveData
import ru.sylarix.ilock.device.kco.ILockJobFlowProvider
import ru.sylarix.ilock.device.kco.base.JobFlowProvider
import ru.sylarix.ilock.util.extension.put
import ru.sylarix.ilock.util.extension.startsWith
import ru.sylarix.ilock.util.extension.toPrettyString

class ILockUploadMemoryJob constructor(
    app: ILockAdminApplication,
    private val keysToUpload: List<ByteArray>,
    private val append: Boolean,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : ILockJobFlowProvider(app.injector, type, priority, uuid) {
    @Inject
    lateinit var deviceMemoryLiveData: DeviceMemoryLiveData

    /**
     * Messages are resolved lazily, so each resource lookup happens only when that message is
     * first used.
     */
    private val strNoConnection:      String by lazy { getStr(R.string.cs_no_connection) }
    private val strUploadingTitle:    String by lazy { getStr(R.string.mem_umj_uploading_title) }
    private val strErasingStorage:    String by lazy { getStr(R.string.mem_umj_erasing) }
    private val strUnexpectedAnswer:  String by lazy { getStr(R.string.mem_umj_unexpected_answer) }
    private val strEraseError:        String by lazy { getStr(R.string.mem_umj_erase_error)}
    private val strWriteError:        String by lazy { getStr(R.string.mem_umj_write_error) }
    private val strAlert:             String by lazy { getStr(R.string.cs_warning_title) }
    private val strStorageIsFull:     String by lazy { getStr(R.string.mem_storage_is_full) }

    init {
        // Fills the @Inject fields at construction, before the flow can run.
        app.iLockUsrComponent().inject(this)
    }

    override suspend fun provideFlow(): Flow<Result> = flow {
        // Stops before anything is shown or written if there is no active connection.
        dependencies.connection.value ?: throw IllegalArgumentException(strNoConnection)

        update(dialog.copy(title = strUploadingTitle))
        notifyUIStarted()

        if (!append) {
            update(dialog.copy(message = strErasingStorage, progress = null, max = null))
            showDialog()
            secureWriteBle(P_REQUEST_ERASE_MEMORY)
            // Erasing gets a 20 second timeout, while each key chunk gets 5 seconds.
            val raw = waitForAnyNotification(TimeUnit.SECONDS.toMillis(ERASE_TIMEOUT_SEC))
            // Only a reply beginning with the erase-OK prefix is accepted; otherwise the raw reply
            // is formatted into the error message.
            if (!raw.startsWith(Q_RESPONSE_ERASE_MEMORY_OK)) {
                throw IllegalArgumentException(strEraseError + "\n\n" +
                        MessageFormat.format(strUnexpectedAnswer, raw.toPrettyString()))
            }
        }

        // In the erase case the dialog was already shown before the erase request.
        if (append) {
            showDialog()
        }

        // With no connection value, a 20-byte MTU is assumed, which yields one key per packet.
        val mtu = dependencies.connection.value?.mtu ?: 20
        val maxKeysPerPackage = maxKeysPerPackage(mtu)


        var uploadedKeyCnt = 0
        val totalCount = keysToUpload.size

        update(dialog.copy(
            message = strUploadingTitle,
            progress = uploadedKeyCnt,
            max = totalCount
        ))

        keysToUpload.chunked(maxKeysPerPackage).forEach { keysChunk: List<ByteArray> ->
            secureWriteBle(generateUploadKeysPacket(keysChunk))
            val raw = waitForAnyNotification(TimeUnit.SECONDS.toMillis(WRITE_TIMEOUT_SEC))

            // Full storage is checked first because both replies share the 55 05 02 01 prefix and
            // differ only in the last byte.
            if (raw.startsWith(Q_RESPONSE_WRITE_KEYS_NOT_ENOUGH_SPACE)) {
                throw EndpointThrowable(strAlert, strStorageIsFull)
            }
            if (!raw.startsWith(Q_RESPONSE_WRITE_KEYS_OK)) {
                throw IllegalArgumentException(strWriteError + "\n\n" +
                        MessageFormat.format(strUnexpectedAnswer, raw.toPrettyString()))
            }

            // The count advances only after the device acknowledges a chunk, so progress shows
            // confirmed keys.
            uploadedKeyCnt += keysChunk.size
            update(dialog.copy(
                message = strUploadingTitle,
                progress = uploadedKeyCnt,
                max = totalCount
            ))
        }

        // With an empty key list no chunks are sent and success is still emitted.
        emit(Result(true))
    }

    data class Result (val success: Boolean): JobFlowProvider.Result()

    companion object {
        const val ERASE_TIMEOUT_SEC = 20L
        const val WRITE_TIMEOUT_SEC = 5L

        private const val KEY_SIZE = 8

        private const val ENCRYPTION_BLOCK_SIZE = 16

        val P_REQUEST_ERASE_MEMORY = byteArrayOf(0xAA.toByte(), 5, 3, 0)
        val Q_RESPONSE_ERASE_MEMORY_OK = byteArrayOf(0x55, 5, 3, 1, 0)

        private val P_REQUEST_WRITE_KEYS_START = byteArrayOf(0xAA.toByte(), 5, 2)
        val Q_RESPONSE_WRITE_KEYS_OK = byteArrayOf(0x55, 5, 2, 1, 0)
        val Q_RESPONSE_WRITE_KEYS_NOT_ENOUGH_SPACE = byteArrayOf(0x55, 5, 2, 1, 1)
        private val LOAD_REQUEST_HEADER_LENGTH = P_REQUEST_WRITE_KEYS_START.size + 2

        /**
         * MTU is rounded down to whole 16-byte blocks, the 5-byte header is subtracted, and the
         * rest is divided into keys: mtu 185 gives 176, then 171, then 21 keys.
         */
        fun maxKeysPerPackage(mtu: Int): Int = (mtu / ENCRYPTION_BLOCK_SIZE * ENCRYPTION_BLOCK_SIZE - LOAD_REQUEST_HEADER_LENGTH) / KEY_SIZE

        /**
         * Joins the keys into one array in list order, rejecting an empty list or any key that is
         * not exactly 8 bytes.
         */
        private fun keysToByteArray(keys: List<ByteArray>): ByteArray {
            if (keys.isEmpty()) {
                throw IllegalArgumentException("Error: key chunk is empty!")
            }

            return ByteArray(keys.size * KEY_SIZE).apply {
                // Check each key's size and copy it into place
                var keyIndex = 0
                keys.forEach {
                    if (it.size != KEY_SIZE) {
                        throw IllegalArgumentException("Key invalid size (${it.size}) : ${it.toPrettyString()} ")
                    }
                    this.put(it, keyIndex)
                    keyIndex += KEY_SIZE
                }
            }
        }

        /**
         * Layout is the 3-byte start, a length byte of 8n+1 covering the count byte and the keys,
         * the count byte n, then the keys; two keys give 3+1+1+16 = 21 bytes with length byte 17.
         */
        fun generateUploadKeysPacket(keys: List<ByteArray>): ByteArray {
            return P_REQUEST_WRITE_KEYS_START +
                    byteArrayOf((KEY_SIZE * keys.size + 1).toByte()) +
                    byteArrayOf(keys.size.toByte()) +
                    keysToByteArray(keys)
        }
    }
}
