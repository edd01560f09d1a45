package ru.sylarix.ilock.device.firmware

import java.util.zip.CRC32

/**
 * CRC-32 (IEEE 802.3, as zip uses it) of firmware and key-memory files.
 */
object FirmwareCRC32 {

    /**
     * @return the unsigned CRC-32 of [data], 0..0xFFFFFFFF.
     */
    fun calculateCRC(data: ByteArray): Long = CRC32().apply { update(data) }.value
}
