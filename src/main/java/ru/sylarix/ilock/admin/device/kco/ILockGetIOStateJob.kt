/*
 * Reads a device's status and IO-line state over BLE and turns them into a result and, optionally,
 * a UI model. provideFlow sends two request frames in a fixed order. After each one it waits for a
 * notification and checks that the reply starts with the expected header, then keeps only the
 * payload bytes. The two payloads form a Result, which is emitted. When emitToLiveData is set, the
 * shared DeviceIOStateLiveData is updated from generateModelFromResult on the main dispatcher
 * before the emit.
 */
package ru.sylarix.ilock.admin.device.kco

import java.text.MessageFormat
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.model.DeviceIOStateLiveData
import ru.sylarix.ilock.device.kco.ILockJobFlowProvider
import ru.sylarix.ilock.device.kco.base.JobFlowProvider
import ru.sylarix.ilock.util.extension.shortBytesToBigIndian
import ru.sylarix.ilock.util.extension.startsWith
import ru.sylarix.ilock.util.extension.toPrettyString

class ILockGetIOStateJob(
    app: ILockAdminApplication,
    private val emitToLiveData: Boolean,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : ILockJobFlowProvider(app.injector, type, priority, uuid) {

    /**
     * Lateinit field filled by the init block's injection, so it is only usable once construction
     * has finished.
     */
    @Inject
    lateinit var  deviceIOStateLiveData: DeviceIOStateLiveData

    private val strUnexpectedAnswer by lazy {
        getStr(R.string.mem_dmj_unexpected)
    }

    /**
     * Arrays compare by identity by default, so equals, hashCode and toString are overridden to
     * work on the array contents.
     */
    data class Result(val statusBytes: ByteArray, val ioBytes: ByteArray) : JobFlowProvider.Result() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Result

            if (!statusBytes.contentEquals(other.statusBytes)) return false
            if (!ioBytes.contentEquals(other.ioBytes)) return false

            return true
        }

        override fun hashCode(): Int {
            return statusBytes.contentHashCode() * 31 + ioBytes.contentHashCode()
        }

        override fun toString(): String {
            return "Result(statusBytes=" + statusBytes.contentToString() + ", ioBytes=" + ioBytes.contentToString() + ")"
        }
    }

    init {
        app.iLockUsrComponent().inject(this)
    }

    companion object {
        /**
         * Each request is 0xAA, a command byte and two zero bytes. A matching reply starts with
         * 0x55, the same command and 0x00, and its fourth byte equals the payload length kept
         * later (4 or 8).
         */
        internal val P_REQUEST_STATUS = byteArrayOf(0xAA.toByte(), 0x07, 0x00, 0x00)
        private val P_RESPONSE_STATUS_START = byteArrayOf(0x55.toByte(), 0x07, 0x00, 0x04)
        internal val P_REQUEST_IO_STATE = byteArrayOf(0xAA.toByte(), 0x0B, 0x00, 0x00)
        private val P_RESPONSE_IO_STATE_START = byteArrayOf(0x55.toByte(), 0x0B, 0x00, 0x08)

        fun generateModelFromResult(result: Result): DeviceIOStateLiveData.Model {
            // Status bytes 2 and 3 hold the raw battery reading. For example, a raw value of 1024
            // gives 1024*3.3/4096*9.33 = 7.697, which rounds to 7.70.
            val vBatRaw = result.statusBytes.copyOfRange(2, 4)

            // ADC reading (12 bit, 3.3 V reference) scaled by the voltage divider ratio
            val vBat = (vBatRaw.shortBytesToBigIndian() * 3.3 / 4096.0 * 9.33)
            // Rounds to two decimals; Math.rint rounds exact halves to the even neighbour.
            val vBatForModel = (Math.rint(100.0 * vBat) / 100.0).toFloat()

            // A status byte of 0xFF means no battery. Most IO flags are true when their byte is
            // 0x00, except doorSensor (true on 0x01) and tmIn (true on any nonzero byte).
            return DeviceIOStateLiveData.Model(
                memCode = result.statusBytes[0],
                memState = result.statusBytes[0] != 0xFF.toByte(),
                doorIsOpened = result.statusBytes[1] == 0x00.toByte(),
                voltageInputBytes = vBatRaw,
                voltageInputValue = vBatForModel,
                buttonPressed = result.ioBytes[0] == 0x00.toByte(),
                doorSensor = result.ioBytes[1] == 0x01.toByte(),
                tmIn = result.ioBytes[2] != 0x00.toByte(),
                wiegandData0 = result.ioBytes[3] == 0x00.toByte(),
                wiegandData1 = result.ioBytes[4] == 0x00.toByte(),
                openedCollector = result.ioBytes[5] == 0x00.toByte(),
                ledState = result.ioBytes[6] == 0x00.toByte(),
                doorIsOpenedState = result.ioBytes[7] == 0x00.toByte()
            )
        }
    }

    override suspend fun provideFlow(): Flow<JobFlowProvider.Result> = flow {
        // Fails with IllegalArgumentException before anything is written if there is no
        // connection.
        require(dependencies.connection.value != null)

        secureWriteBle(P_REQUEST_STATUS)
        val statusResponse = parseStatusResponse(waitForAnyNotification(2000L))

        secureWriteBle(P_REQUEST_IO_STATE)
        val ioStateResponse = parseIOStateResponse(waitForAnyNotification(3000L))

        val result = Result(statusResponse, ioStateResponse)

        // The live data is updated before emit, so collectors receive the result only after the
        // model has changed.
        if (emitToLiveData) {
            withContext(Dispatchers.Main) {
                deviceIOStateLiveData.updateStateMainThread(generateModelFromResult(result))
            }
        }

        emit(result)
    }

    /**
     * A null reply or a wrong header raises ErrorThrowable carrying the reply's bytes. A reply
     * shorter than 8 bytes passes the check but makes copyOfRange throw.
     */
    internal fun parseStatusResponse(status: ByteArray?): ByteArray {
        if (!status.startsWith(P_RESPONSE_STATUS_START)) {
            throw JobFlowProvider.ErrorThrowable(MessageFormat.format(strUnexpectedAnswer, status.toPrettyString()), null)
        }

        /*
         * [BAT_STATUS][BAT][VBAT] Status
         * Батарея:
         *   * 0xFF Батарея отсутсвует
         *   * 0x00 Присутсвует
         * Зарядка:
         *   * 0x00 Батарея заряжается
         *   * 0x01 Батарея не заряжается
         */

        return status.copyOfRange(4, 8)
    }

    /**
     * Same check as for the status reply, but the reply needs at least 12 bytes to yield the eight
     * IO bytes.
     */
    internal fun parseIOStateResponse(ioState: ByteArray?): ByteArray {
        if (!ioState.startsWith(P_RESPONSE_IO_STATE_START)) {
            throw JobFlowProvider.ErrorThrowable(MessageFormat.format(strUnexpectedAnswer, ioState.toPrettyString()), null)
        }

        /*
         * Eight bytes, one per IO line:
         *
         * [SMART_CARD] [POWER] [ANTENNA] [CABLE] [HANDLE_APPROVE] [HANDLE_LOCK] [CAB_BRES] [RSSI] Состояние IO
         *
         * */

        return ioState.copyOfRange(4, 12)
    }
}
