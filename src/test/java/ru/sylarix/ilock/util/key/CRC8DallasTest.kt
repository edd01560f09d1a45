package ru.sylarix.ilock.util.key

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CRC8DallasTest {

    @Test
    fun romCodeCrcIsItsLastByte() {
        // The 1-Wire ROM code 02 1C B8 01 00 00 00 A2 (family 02, serial 0000000 1B81C): the CRC
        // of the first seven bytes is the eighth.
        val crc = CRC8Dallas(true)
        crc.reset()
        crc.update(byteArrayOf(0x02, 0x1C, 0xB8.toByte(), 0x01, 0x00, 0x00, 0x00))
        assertEquals(0xA2L, crc.value)
    }

    @Test
    fun resetStartsOver() {
        // CRC-8/MAXIM check value of "123456789" is A1, also after an earlier run.
        val crc = CRC8Dallas(true)
        crc.update(byteArrayOf(0x7F, 0x10))
        crc.reset()
        crc.update("123456789".toByteArray(Charsets.US_ASCII))
        assertEquals(0xA1L, crc.value)
    }
}
