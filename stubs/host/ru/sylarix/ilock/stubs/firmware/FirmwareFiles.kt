/*
 * Stands in for the firmware builds the server would hold: writes `.hdv` files in the format
 * [FirmwareUtil] reads, and folders of them for [FirmwareServer].
 */
package ru.sylarix.ilock.stubs.firmware

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import ru.sylarix.ilock.device.firmware.FirmwareCRC32
import ru.sylarix.ilock.device.firmware.FirmwareUtil

object FirmwareFiles {

    const val DEVICE_ID_ILOCK: Byte = 50

    /**
     * The data of a firmware [version] ("1.03"): a first record that begins with the version's
     * three digits, then [records] - 1 records of counting bytes.
     */
    fun payload(version: String, records: Int = 4): ByteArray {
        val data = ByteArray(records * 24) { i -> i.toByte() }
        digits(version).copyInto(data)
        for (i in 3 until 24) data[i] = 0
        return data
    }

    /**
     * Writes [file] as iLock firmware [version] with [data].
     */
    fun writeHdv(file: File, version: String, data: ByteArray = payload(version)): File {
        val header = ByteBuffer.allocate(FirmwareUtil.HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN)
        header.put(byteArrayOf('H'.code.toByte(), 'D'.code.toByte(), 'V'.code.toByte(), 0x01))
        header.put(DEVICE_ID_ILOCK)
        header.put(digits(version))
        header.putInt(data.size)
        header.putInt(FirmwareCRC32.calculateCRC(data).toInt())
        header.putInt(FirmwareCRC32.calculateCRC(header.array().copyOfRange(0, 16)).toInt())
        file.writeBytes(header.array() + data)
        return file
    }

    /**
     * Puts firmware [version] into [folder] as `ilock_<version>.hdv`, with [changelog] (lines) as
     * `ilock_<version>.txt` when given.
     */
    fun addToFolder(folder: File, version: String, changelog: String? = null): File {
        folder.mkdirs()
        val file = writeHdv(File(folder, "ilock_$version.hdv"), version)
        if (changelog != null) File(folder, "ilock_$version.txt").writeText(changelog)
        return file
    }

    private fun digits(version: String): ByteArray {
        val digits = version.replace(".", "")
        require(digits.length == 3 && digits.all { it.isDigit() }) { "Version is not d.dd: $version" }
        return digits.toByteArray(Charsets.US_ASCII)
    }
}
