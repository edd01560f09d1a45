package ru.sylarix.ilock.device.firmware

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Reads `.hdv` firmware files. A file is a 20-byte header followed by the data:
 *
 * | offset | size | content |
 * |---|---|---|
 * | 0 | 4 | magic: `'H' 'D' 'V'` and the format version `0x01` |
 * | 4 | 1 | device id: 50 for the iLock |
 * | 5 | 3 | firmware version, three ASCII digits: `'1' '0' '3'` is version "1.03" |
 * | 8 | 4 | data length in bytes, unsigned, little-endian |
 * | 12 | 4 | CRC-32 ([FirmwareCRC32]) of the data, little-endian |
 * | 16 | 4 | CRC-32 of header bytes 0..15, little-endian |
 * | 20 | n | data: records of 24 bytes |
 *
 * Only the data goes to the lock, never the header. The data's first record begins with the same
 * three version digits, so a lock knows from the data alone which version it was given.
 */
object FirmwareUtil {

    const val HEADER_SIZE = 20
    private val MAGIC = byteArrayOf('H'.code.toByte(), 'D'.code.toByte(), 'V'.code.toByte(), 0x01)

    /**
     * A read firmware file. [data] is everything after the header (null if the file is shorter
     * than a header); [version] is the header's, as the lock reports it ("1.03").
     */
    class Firmware(
        val deviceID: Byte,
        val version: String?,
        val data: ByteArray?,
        private val headerCrcOK: Boolean,
        private val dataCrcOK: Boolean
    ) {
        /** The header starts with the magic and its CRC matches. */
        fun isHeaderCrcOK(): Boolean = headerCrcOK

        /** The data has the header's length and CRC. */
        fun isDataCRCOK(): Boolean = dataCrcOK
    }

    fun generateFirmwareObject(file: File): Firmware {
        val bytes = file.readBytes()
        if (bytes.size < HEADER_SIZE) {
            return Firmware(0, null, null, headerCrcOK = false, dataCrcOK = false)
        }
        val header = ByteBuffer.wrap(bytes, 0, HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN)
        val dataLength = header.getInt(8).toLong() and 0xFFFFFFFFL
        val dataCRC = header.getInt(12).toLong() and 0xFFFFFFFFL
        val headerCRC = header.getInt(16).toLong() and 0xFFFFFFFFL
        val data = bytes.copyOfRange(HEADER_SIZE, bytes.size)
        val digits = String(bytes, 5, 3, Charsets.US_ASCII)

        return Firmware(
            deviceID = bytes[4],
            version = "${digits[0]}.${digits.substring(1)}",
            data = data,
            headerCrcOK = bytes.copyOfRange(0, MAGIC.size).contentEquals(MAGIC) &&
                    FirmwareCRC32.calculateCRC(bytes.copyOfRange(0, 16)) == headerCRC,
            dataCrcOK = data.size.toLong() == dataLength && FirmwareCRC32.calculateCRC(data) == dataCRC
        )
    }
}
