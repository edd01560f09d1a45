/*
 * Checks the byte helpers: setting and clearing single bits, prefix matching on byte arrays, and
 * reading two bytes as an unsigned big-endian number.
 */
package ru.sylarix.ilock.util.extension

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ByteExtensionsTest {

    @Test
    fun bitsAreSetClearedAndReadBack() {
        var b: Byte = 0
        b = b.applyBitAt(7, 1)
        b = b.applyBitAt(1, 1)
        // Setting bits 7 and 1 gives 0x80 + 0x02 = 0x82.
        assertEquals(0x82.toByte(), b)
        assertEquals(1, bitAt(b, 7))
        assertEquals(0, bitAt(b, 6))
        b = b.applyBitAt(7, 0)
        assertEquals(0x02.toByte(), b)
        assertTrue(bitAt(b, 1).toBoolean())
        assertFalse(bitAt(b, 0).toBoolean())
    }

    @Test
    fun startsWithMatchesOnlyAWholePrefix() {
        val answer = byteArrayOf(0x55, 0x06, 0x00, 0x01, 0x00)
        assertTrue(answer startsWith byteArrayOf(0x55, 0x06))
        assertFalse(answer startsWith byteArrayOf(0x55, 0x07))
        // A prefix longer than the array never matches, and neither does a null array.
        assertFalse(byteArrayOf(0x55) startsWith byteArrayOf(0x55, 0x06))
        assertFalse((null as ByteArray?) startsWith byteArrayOf(0x55))
    }

    @Test
    fun twoBytesReadAsUnsignedBigEndian() {
        assertEquals(0x0102, byteArrayOf(0x01, 0x02).shortBytesToBigIndian())
        // 0xFFFE reads as 65534 rather than as a negative short, so the high bit is not treated as
        // a sign.
        assertEquals(0xFFFE, byteArrayOf(0xFF.toByte(), 0xFE.toByte()).shortBytesToBigIndian())
    }
}
