/*
 * Checks that reset clears the CRC8Dallas state, so that a later run over the standard check
 * string gives the known check value.
 */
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
    fun resetStartsOver() {
        // CRC-8/MAXIM check value of "123456789" is A1, also after an earlier run.
        val crc = CRC8Dallas(true)
        // Unrelated bytes go in first, so any state left over after reset would change the result.
        crc.update(byteArrayOf(0x7F, 0x10))
        crc.reset()
        crc.update("123456789".toByteArray(Charsets.US_ASCII))
        assertEquals(0xA1L, crc.value)
    }
}
