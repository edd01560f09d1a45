package ru.sylarix.ilock.device.ilock

import ru.sylarix.ilock.util.extension.startsWith

/**
 * Requests that the core library sends to the lock itself, and how it reads their answers.
 *
 * Frames are `[dir][cmd][sub][len][payload]`, `AA` from the app, `55` answers; see [ILockSecureSession].
 */
object Protocol {

    /**
     * One request and the validator of its answer.
     */
    abstract class Task(
        val request: ByteArray,
        val validator: ResponseValidator
    )

    /**
     * Opens the door: `AA 06 00 00`, answered `55 06 00 01 00` (opened) or `55 06 00 01 FF`.
     */
    class OpenDoor : Task(
        byteArrayOf(0xAA.toByte(), 0x06, 0x00, 0x00),
        ResponseValidator(
            ok = byteArrayOf(0x55, 0x06, 0x00, 0x01, 0x00),
            error = byteArrayOf(0x55, 0x06, 0x00, 0x01, 0xFF.toByte())
        )
    )

    /**
     * Tells an answer by its start.
     */
    class ResponseValidator(
        private val ok: ByteArray,
        private val error: ByteArray
    ) {
        enum class Type { OK, ERROR, UNKNOWN }

        fun validate(response: ByteArray): Type = when {
            response startsWith ok -> Type.OK
            response startsWith error -> Type.ERROR
            else -> Type.UNKNOWN
        }
    }

    /** `AA 0E 00 00`: which firmware runs, and its version. */
    val REQUEST_DEVICE_INFO = byteArrayOf(0xAA.toByte(), 0x0E, 0x00, 0x00)
    internal val ANSWER_DEVICE_INFO = byteArrayOf(0x55, 0x0E, 0x00)
    private val ANSWER_DEVICE_INFO_MAIN = byteArrayOf(0x55, 0x0E, 0x00, 0x04)

    /** `AA 04 01 01 0C`: read the note (parameter 0x0C). */
    val REQUEST_READ_NOTE = byteArrayOf(0xAA.toByte(), 0x04, 0x01, 0x01, 0x0C)
    internal val ANSWER_READ_PARAMETER = byteArrayOf(0x55, 0x04, 0x01)
    private const val NOTE_ID: Byte = 0x0C

    /**
     * The bootloader answers the device info with exactly `55 0E 00 02 xx A5`.
     */
    fun isBootloaderInfo(answer: ByteArray): Boolean =
        answer.size == 6 && answer startsWith byteArrayOf(0x55, 0x0E, 0x00, 0x02) && answer[5] == 0xA5.toByte()

    /**
     * The main firmware answers `55 0E 00 04 xx c1 c2 c3`: version "c1.c2c3". Null for any other answer.
     */
    fun firmwareVersion(answer: ByteArray): String? =
        if (answer.size >= 8 && answer startsWith ANSWER_DEVICE_INFO_MAIN) {
            "${answer[5].toInt().toChar()}.${answer[6].toInt().toChar()}${answer[7].toInt().toChar()}"
        } else null

    /**
     * The note bytes of `55 04 01 (n+1) 0C note[n]` (empty when the lock has no note), or null for
     * the error answer `55 04 01 02 0C FF` and any other answer.
     */
    fun note(answer: ByteArray): ByteArray? {
        if (answer.size < 5 || !(answer startsWith ANSWER_READ_PARAMETER) || answer[4] != NOTE_ID) return null
        val end = 4 + (answer[3].toInt() and 0xFF)
        if (end > answer.size || (end == 6 && answer[5] == 0xFF.toByte())) return null
        return answer.copyOfRange(5, end)
    }
}
