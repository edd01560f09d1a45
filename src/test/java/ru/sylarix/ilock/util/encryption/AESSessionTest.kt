package ru.sylarix.ilock.util.encryption

import android.app.Application
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AESSessionTest {

    private val transformation = "AES/ECB/PKCS7Padding"

    /** The key of the saved-devices file (DevicesFsRepository). */
    private val devicesKey = "AES_KEY_16_BYTES".toByteArray(Charsets.UTF_8)

    /** The key of the pattern file (ILockCloneFsRepository). */
    private val patternKey = ByteArray(16)

    @Test
    fun bothFileKeysRoundTrip() {
        val json = "{\"keys\":[\"AQIDBAUGBwg=\"],\"note\":\"front door\"}".toByteArray(Charsets.UTF_8)
        for (key in listOf(devicesKey, patternKey)) {
            val encrypted = AESSession(null, key, transformation).encryptECB(json)
            // PKCS7 pads up to the next whole 16-byte block.
            assertEquals((json.size / 16 + 1) * 16, encrypted.size)
            assertArrayEquals(json, AESSession(null, key, transformation).decryptECB(encrypted))
        }
    }

    @Test
    fun zeroKeyEncryptsAsPlainAes128Ecb() {
        // FIPS-197 / NIST vector: AES-128 of 16 zero bytes under the all-zero key. The second
        // block is the full padding block.
        val encrypted = AESSession(null, patternKey, transformation).encryptECB(ByteArray(16))
        assertEquals(32, encrypted.size)
        assertArrayEquals(hex("66E94BD4EF8A2C3B884CFA59CA342B2E"), encrypted.copyOfRange(0, 16))
    }

    private fun hex(s: String) = ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}
