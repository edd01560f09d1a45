/*
 * Reads a device's key memory over BLE as a flow: it asks for the key count, sizes a buffer of
 * eight bytes per key, then keeps requesting buffer packets and copies each into place at its
 * offset until an end packet arrives. Each data packet updates the progress dialog, and the
 * finished buffer goes to DeviceMemoryLiveData on the main thread before the single Result is
 * emitted. Error replies, short replies or out-of-range offsets end the flow with an exception.
 */
package ru.sylarix.ilock.admin.device.kco

import java.nio.ByteBuffer
import java.text.MessageFormat
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flow

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.model.DeviceMemoryLiveData
import ru.sylarix.ilock.device.kco.ILockJobFlowProvider
import ru.sylarix.ilock.device.kco.base.JobFlowProvider
import ru.sylarix.ilock.util.extension.put
import ru.sylarix.ilock.util.extension.startsWith
import ru.sylarix.ilock.util.extension.toInt
import ru.sylarix.ilock.util.extension.toPrettyString

class ILockDownloadMemoryJob constructor(
    app: ILockAdminApplication,
    val append: Boolean,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : ILockJobFlowProvider(
    app.injector, type, priority, uuid
) {

    companion object {
        val P_REQUEST_OVERALL_AMOUNT = byteArrayOf(0xAA.toByte(), 0x05, 0x00, 0x02, 0x00, 0x00)
        val P_RESPONSE_OVERALL_AMOUNT_START = byteArrayOf(0x55.toByte(), 0x05, 0x00, 0x02)
        val P_REQUEST_BUFFER = byteArrayOf(0xAA.toByte(), 0x05, 0x01, 0x00)
        val P_RESPONSE_BUFFER_START = byteArrayOf(0x55.toByte(), 0x05, 0x01)
        val P_RESPONSE_BUFFER_ERROR = byteArrayOf(0x55.toByte(), 0x05, 0x01, 0x01, 0xFF.toByte())
        val P_RESPONSE_BUFFER_END = byteArrayOf(0x55.toByte(), 0x05, 0x01, 0x01, 0x00)
    }

    @Inject
    lateinit var deviceMemoryLiveData: DeviceMemoryLiveData

    data class Result(
        var keysInMemory: Int = 0,
        var loaded: Boolean = false,
        var memory: ByteArray? = null
    ) : JobFlowProvider.Result() {

        /**
         * The memory array is compared by content, because the generated data class equals would
         * compare arrays by reference.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Result

            if (keysInMemory != other.keysInMemory) return false
            if (loaded != other.loaded) return false
            val memory = memory
            if (memory != null) {
                val otherMemory = other.memory ?: return false
                if (!memory.contentEquals(otherMemory)) return false
            } else if (other.memory != null) return false

            return true
        }

        /**
         * Uses contentHashCode so that two results that are equal under equals also hash alike.
         */
        override fun hashCode(): Int {
            var result = keysInMemory
            result = 31 * result + loaded.hashCode()
            result = 31 * result + (memory?.contentHashCode() ?: 0)
            return result
        }
    }

    /**
     * Counts the data packets copied so far and is shown as the dialog's progress value.
     */
    private var progress = 0
    private val strNoConnection by lazy { getStr(R.string.cs_no_connection) }
    private val strDownloadingTitle by lazy { getStr(R.string.mem_dmj_uploading_title) }
    private val strReceivingKeysAmount by lazy { getStr(R.string.mem_dmj_meta_title) }
    private val strUnexpectedAnswer by lazy { getStr(R.string.mem_dmj_unexpected) }
    private val strMetaRequestFailed by lazy { getStr(R.string.mem_dmj_failed_to_receive_meta) }
    private val strBufferError by lazy { getStr(R.string.mem_dmj_buffer_error) }

    init {
        // Injection runs at construction so that the lateinit deviceMemoryLiveData is set before
        // provideFlow reads it.
        app.iLockUsrComponent().inject(this)
    }

    override suspend fun provideFlow() = flow<Result> {
        // Fails before anything is written if there is no connection.
        if (dependencies.connection.value == null)
            throw IllegalArgumentException(strNoConnection)

        update(dialog.copy(
            stateView = strDownloadingTitle
        ))
        notifyUIStarted()

        update(dialog.copy(
            progressTitle = strReceivingKeysAmount,
            progress = null,
            progressMax = null
        ))
        showDialog()
        secureWriteBle(P_REQUEST_OVERALL_AMOUNT)
        val meta = waitForAnyNotification()
        if (meta.size < 6 || !meta.startsWith(P_RESPONSE_OVERALL_AMOUNT_START))
            throw IllegalArgumentException("$strMetaRequestFailed\n\n${MessageFormat.format(strUnexpectedAnswer, meta.toPrettyString())}")
        // The key count is read little-endian from bytes 4 and 5, which are swapped into a
        // big-endian int with zero high bytes; for example meta[4]=0x2C and meta[5]=0x01 give
        // 0x012C = 300 keys and a 2400-byte buffer.
        val amount = ByteBuffer.wrap(byteArrayOf(0, 0, meta[5], meta[4])).int
        val result = Result(amount, false, ByteArray(amount * 8))
        val hasNext = AtomicBoolean(true)
        var packetsAmount = 0
        // A value of -1 means no data packet has arrived yet, so the packet total is worked out
        // only from the first packet's size.
        var packetSize = -1
        while (hasNext.get()) {
            secureWriteBle(P_REQUEST_BUFFER)
            val singlePacket = waitForAnyNotification()

            // The error and end replies both begin with the buffer-start prefix, so they must be
            // checked first; otherwise they would be parsed as data packets.
            if (singlePacket.startsWith(P_RESPONSE_BUFFER_ERROR))
                throw JobFlowProvider.ErrorThrowable("$strBufferError\n\n${MessageFormat.format(strUnexpectedAnswer, singlePacket.toPrettyString())}", null)

            if (singlePacket.startsWith(P_RESPONSE_BUFFER_END)) {
                // The buffer is passed to the live data on the main thread before the result is
                // emitted.
                withContext(Dispatchers.Main) {
                    deviceMemoryLiveData.setFromMainThread(append, result.memory!!)
                }
                emit(result)
                hasNext.set(false)
            }
            else if (singlePacket.startsWith(P_RESPONSE_BUFFER_START)) {
                update(dialog.copy(
                    progressTitle = strDownloadingTitle,
                    progress = progress,
                    progressMax = packetsAmount
                ))
                // Byte 6 holds the number of keys in this packet; because it is a signed byte,
                // counts above 127 read as negative and are rejected here.
                if (singlePacket.size < 7 || singlePacket[6] <= 0)
                    throw JobFlowProvider.ErrorThrowable("$strBufferError\n\n${MessageFormat.format(strUnexpectedAnswer, singlePacket.toPrettyString())}", null)
                val size = singlePacket[6]
                if (packetSize == -1) {
                    // This is ceiling division: 300 keys at 32 per packet gives 9 + 1 = 10
                    // packets.
                    packetsAmount = (amount / size) + (amount % size > 0).toInt()
                    packetSize = size.toInt()
                }
                // each key record in memory takes 8 bytes
                val offset = ByteBuffer.wrap(byteArrayOf(0, 0, singlePacket[5], singlePacket[4])).int * 8
                // The payload of size * 8 bytes after the 7-byte header must lie inside the
                // packet, and its target range must lie inside the buffer; for example, key index
                // 32 with size 32 writes bytes 256 to 511.
                if (size * 8 + 7 > singlePacket.size || offset + size * 8 > result.memory!!.size)
                    throw JobFlowProvider.ErrorThrowable("$strBufferError\n\n${MessageFormat.format(strUnexpectedAnswer, singlePacket.toPrettyString())}", null)

                result.memory!!.put(
                    singlePacket.copyOfRange(
                        7,
                        size * 8 + 7
                    ),
                    offset
                )
                // Incremented after the dialog update, so the dialog shows the count from before
                // this packet.
                ++progress
            }
        }
    }
}
