package ru.sylarix.ilock.util.encryption

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES with the given key bytes and cipher [transformation] (e.g. "AES/ECB/PKCS7Padding"). ECB
 * uses no initialisation vector, so [iv] may be null.
 */
class AESSession(iv: ByteArray?, key: ByteArray, private val transformation: String) {

    private val keySpec = SecretKeySpec(key, "AES")

    fun encryptECB(data: ByteArray): ByteArray = cipher(Cipher.ENCRYPT_MODE).doFinal(data)

    fun decryptECB(data: ByteArray): ByteArray = cipher(Cipher.DECRYPT_MODE).doFinal(data)

    private fun cipher(mode: Int): Cipher = Cipher.getInstance(transformation).apply { init(mode, keySpec) }
}
