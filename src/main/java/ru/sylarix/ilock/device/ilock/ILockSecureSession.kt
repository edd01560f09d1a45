package ru.sylarix.ilock.device.ilock

import java.security.SecureRandom
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.experimental.xor
import ru.sylarix.ilock.util.encryption.AESSession

/**
 * The lock's GATT profile and its admin session, in one place for both ends of the link.
 *
 * Frames are `[dir][cmd][sub][len][payload(len)]`: `AA` app to lock, `55` lock to app, `CC` lock events.
 *
 * Admin handshake (plain frames, command 01), with `Kp` the password in US-ASCII zero-padded or cut to 16 bytes:
 * ```
 * app:  AA 01 00 10 Na[16]            lock: 55 01 00 10 Nl[16]
 * app:  AA 01 01 10 AES(Kp, Nl)       lock: 55 01 01 11 00 AES(Kp, Na)   (or 55 01 01 01 FF, then it drops the link)
 * ```
 * The session key is `Ks = AES(Kp, Na xor Nl)`. Once the session stands, every frame either way is sent
 * encrypted: the frame zero-padded to whole 16-byte blocks, AES-128-CBC with a zero IV and no padding;
 * the receiver trims the decrypted frame to `4 + len`.
 */
object ILockSecureSession {

    val SERVICE_UUID: UUID = UUID.fromString("6c6f636b-0001-4c4b-8000-00805f9b34fb")
    val WRITE_CHARACTERISTIC_UUID: UUID = UUID.fromString("6c6f636b-0002-4c4b-8000-00805f9b34fb")
    val NOTIFY_CHARACTERISTIC_UUID: UUID = UUID.fromString("6c6f636b-0003-4c4b-8000-00805f9b34fb")
    val CLIENT_CONFIG_DESCRIPTOR_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    const val REQUEST: Byte = 0xAA.toByte()
    const val ANSWER: Byte = 0x55
    const val EVENT: Byte = 0xCC.toByte()
    const val CMD_AUTH: Byte = 0x01
    const val SUB_NONCE: Byte = 0x00
    const val SUB_PROOF: Byte = 0x01
    const val STATUS_OK: Byte = 0x00
    const val STATUS_ERROR: Byte = 0xFF.toByte()

    const val BLOCK = 16
    const val PASSWORD_LENGTH = 16

    /** The MTU both ends aim at; the firmware update needs at least 31. */
    const val PREFERRED_MTU = 247

    private val random = SecureRandom()

    /** The password as the lock keeps it: US-ASCII, zero-padded or cut to 16 bytes. */
    fun passwordKey(password: String): ByteArray =
        password.toByteArray(Charsets.US_ASCII).copyOf(PASSWORD_LENGTH)

    fun nonce(): ByteArray = ByteArray(BLOCK).also { random.nextBytes(it) }

    fun frame(dir: Byte, cmd: Byte, sub: Byte, payload: ByteArray = ByteArray(0)): ByteArray =
        byteArrayOf(dir, cmd, sub, payload.size.toByte()) + payload

    /** AES-128 of one block with [key], as the handshake uses it. */
    fun encryptBlock(key: ByteArray, block: ByteArray): ByteArray =
        AESSession(null, key, "AES/ECB/NoPadding").encryptECB(block)

    fun sessionKey(passwordKey: ByteArray, appNonce: ByteArray, lockNonce: ByteArray): ByteArray =
        encryptBlock(passwordKey, ByteArray(BLOCK) { appNonce[it] xor lockNonce[it] })

    /** A frame as it goes over an established session. */
    fun seal(sessionKey: ByteArray, frame: ByteArray): ByteArray {
        val padded = frame.copyOf((frame.size + BLOCK - 1) / BLOCK * BLOCK)
        return cbc(Cipher.ENCRYPT_MODE, sessionKey, padded)
    }

    /** The frame inside [data] that came over an established session, or null if it is no whole frame. */
    fun open(sessionKey: ByteArray, data: ByteArray): ByteArray? {
        if (data.isEmpty() || data.size % BLOCK != 0) return null
        val plain = cbc(Cipher.DECRYPT_MODE, sessionKey, data)
        val length = 4 + (plain[3].toInt() and 0xFF)
        return if (length <= plain.size) plain.copyOf(length) else null
    }

    private fun cbc(mode: Int, key: ByteArray, data: ByteArray): ByteArray =
        Cipher.getInstance("AES/CBC/NoPadding").run {
            init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(ByteArray(BLOCK)))
            doFinal(data)
        }
}
