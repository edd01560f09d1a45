/*
 * Converts lock settings to and from a fixed five-byte layout. Boolean options are single bits in
 * bytes 0 and 1, and the open time is an unsigned value in byte 4. fromBytes reads bytes 2 and 3
 * nowhere, and toBytes always writes them as zero. Both directions share one table of (byte, bit)
 * positions, so changing a position changes encoding and decoding together. getBitRepresentation
 * renders the encoded form for display.
 */
package ru.sylarix.ilock.admin.device

import ru.sylarix.ilock.util.extension.applyBitAt
import ru.sylarix.ilock.util.extension.bitAt
import ru.sylarix.ilock.util.extension.toBoolean
import ru.sylarix.ilock.util.extension.toInt

class AdminProtocol {

    /**
     * Immutable snapshot of one settings block, so a decoded value can be altered with copy() and
     * re-encoded with toBytes.
     */
    data class LockSettings(
        val keyCollect: Boolean,
        val wiegand: Boolean,
        val openTime: Int,
        val portCollectorInversion: Boolean,
        val portCollectorImpulse: Boolean,
        val ledInversion: Boolean,
        val doorClosedSensor: Boolean,
        val beep: Boolean,
        val lockInversion: Boolean,
        val trigger: Boolean,
        val userAuth: Boolean,
        val userShowReadKey: Boolean,
        val allowIgnorePasswordOnShortenPins: Boolean
    ) {
        companion object {

            /**
             * Four bit-field bytes plus the open-time byte; fromBytes accepts no other length.
             */
            private const val SETTINGS_ARRAY_SIZE = 5

            // Each pair is (byte index, bit index) within the settings array
            private val KEY_COLLECT_INDEX: Pair<Int, Int> = Pair(0, 0)
            private val WIEGAND_INDEX: Pair<Int, Int> = Pair(0, 1)

            private val PORT_COLLECTOR_LEVEL_INDEX: Pair<Int, Int> = Pair(0, 2)
            /**
             * Bits in byte 0 are not grouped by feature: the port level is bit 2, the LED is bit 3
             * and the port time is bit 4.
             */
            private val PORT_COLLECTOR_TIME_INDEX: Pair<Int, Int> = Pair(0, 4)

            private val LED_INDEX: Pair<Int, Int> = Pair(0, 3)

            private val DOOR_CLOSED_SENSOR: Pair<Int, Int> = Pair(0, 5)

            private val BEEP_INDEX: Pair<Int, Int> = Pair(0, 6)

            private val LOCK_INVERSION_INDEX: Pair<Int, Int> = Pair(0, 7)

            private val TRIGGER_INDEX: Pair<Int, Int> = Pair(1, 0)

            private val USER_AUTH_INDEX: Pair<Int, Int> = Pair(1, 1)

            private val USER_SHOW_READ_KEY: Pair<Int, Int> = Pair(1, 2)

            private val IGNORE_PASSWORD_ON_SHORTENED_PINS: Pair<Int, Int> = Pair(1, 3)

            /**
             * Plain byte index with no bit, because the whole byte holds openTime.
             */
            private const val OPEN_TIME_INDEX: Int = 4

            fun fromBytes(bytes: ByteArray): LockSettings {
                // Any other length throws, including an empty array, so no partial settings object
                // can be built.
                if (bytes.size != SETTINGS_ARRAY_SIZE) {
                    throw IllegalArgumentException("Wrong settings byte array size, expected $SETTINGS_ARRAY_SIZE, provided: ${bytes.size}!")
                }
                return LockSettings(
                    keyCollect = bitAt(bytes[KEY_COLLECT_INDEX.first], KEY_COLLECT_INDEX.second).toBoolean(),
                    wiegand = bitAt(bytes[WIEGAND_INDEX.first], WIEGAND_INDEX.second).toBoolean(),
                    openTime = bytes[OPEN_TIME_INDEX].toInt() and 0xFF,
                    portCollectorInversion = bitAt(bytes[PORT_COLLECTOR_LEVEL_INDEX.first], PORT_COLLECTOR_LEVEL_INDEX.second).toBoolean(),
                    portCollectorImpulse = bitAt(bytes[PORT_COLLECTOR_TIME_INDEX.first], PORT_COLLECTOR_TIME_INDEX.second).toBoolean(),
                    ledInversion = bitAt(bytes[LED_INDEX.first], LED_INDEX.second).toBoolean(),
                    doorClosedSensor = bitAt(bytes[DOOR_CLOSED_SENSOR.first], DOOR_CLOSED_SENSOR.second).toBoolean(),
                    beep = bitAt(bytes[BEEP_INDEX.first], BEEP_INDEX.second).toBoolean(),
                    lockInversion = bitAt(bytes[LOCK_INVERSION_INDEX.first], LOCK_INVERSION_INDEX.second).toBoolean(),
                    trigger = bitAt(bytes[TRIGGER_INDEX.first], TRIGGER_INDEX.second).toBoolean(),
                    userAuth = bitAt(bytes[USER_AUTH_INDEX.first], USER_AUTH_INDEX.second).toBoolean(),
                    userShowReadKey = bitAt(bytes[USER_SHOW_READ_KEY.first], USER_SHOW_READ_KEY.second).toBoolean(),
                    allowIgnorePasswordOnShortenPins = bitAt(bytes[IGNORE_PASSWORD_ON_SHORTENED_PINS.first], IGNORE_PASSWORD_ON_SHORTENED_PINS.second).toBoolean()
                )
            }

        }

        fun toBytes(): ByteArray {
            // Starting from zero means any bit not set below stays cleared. Only each index's bit
            // position is read here, while the target byte is fixed by the variable it is applied
            // to. If an index's byte value changes, this method and fromBytes stop agreeing.
            var settingsByte0: Byte = 0
            settingsByte0 = settingsByte0.applyBitAt(KEY_COLLECT_INDEX.second, keyCollect.toInt())
            settingsByte0 = settingsByte0.applyBitAt(WIEGAND_INDEX.second, wiegand.toInt())
            settingsByte0 = settingsByte0.applyBitAt(PORT_COLLECTOR_LEVEL_INDEX.second, portCollectorInversion.toInt())
            settingsByte0 = settingsByte0.applyBitAt(PORT_COLLECTOR_TIME_INDEX.second, portCollectorImpulse.toInt())
            settingsByte0 = settingsByte0.applyBitAt(LED_INDEX.second, ledInversion.toInt())
            settingsByte0 = settingsByte0.applyBitAt(DOOR_CLOSED_SENSOR.second, doorClosedSensor.toInt())
            settingsByte0 = settingsByte0.applyBitAt(BEEP_INDEX.second, beep.toInt())
            settingsByte0 = settingsByte0.applyBitAt(LOCK_INVERSION_INDEX.second, lockInversion.toInt())

            var settingsByte1: Byte = 0
            settingsByte1 = settingsByte1.applyBitAt(TRIGGER_INDEX.second, trigger.toInt())
            settingsByte1 = settingsByte1.applyBitAt(USER_AUTH_INDEX.second, userAuth.toInt())
            settingsByte1 = settingsByte1.applyBitAt(USER_SHOW_READ_KEY.second, userShowReadKey.toInt())
            settingsByte1 = settingsByte1.applyBitAt(IGNORE_PASSWORD_ON_SHORTENED_PINS.second, allowIgnorePasswordOnShortenPins.toInt())

            // toByte keeps only the low eight bits, so values 0..255 round-trip through fromBytes,
            // but 300 would be stored and read back as 44.
            return byteArrayOf(settingsByte0, settingsByte1, 0, 0, openTime.toByte())

        }

        /**
         * Formats the encoded bytes as space-separated 8-digit binary groups, each followed by a
         * space including the last; a value of 5 appears as "00000101 ".
         */
        fun getBitRepresentation(): String {
            val rawBytes = toBytes()
            val bytes = IntArray(rawBytes.size) { (rawBytes[it].toInt() and 0xFF) }
            return StringBuilder().apply {
                for (byte in bytes) {
                    // toBinaryString drops leading zeros, so "%8s" pads the result with spaces and
                    // the spaces are then turned into zeros.
                    append("%8s".format(Integer.toBinaryString(byte and 0xFF)).replace(' ', '0'))
                    append(' ')
                }
            }.toString()
        }

    }

    companion object {
        /**
         * Fixed four-byte request held in the companion, so every caller sends identical bytes
         * without building an instance.
         */
        val REQUEST_ENTER_DFU_MODE: ByteArray = byteArrayOf(0xAA.toByte(), 0xA5.toByte(), 0x00, 0x00)
    }

}
