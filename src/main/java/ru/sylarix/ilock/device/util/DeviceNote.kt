package ru.sylarix.ilock.device.util

import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction

/**
 * The note the lock keeps for its owner, as it lies in the lock: one byte naming the text's
 * encoding (see [ENCODINGS]), then the encoded text.
 *
 * Bytes that do not start with a known encoding byte are read as UTF-8 text as a whole, under the
 * default encoding byte.
 */
class DeviceNote(bytes: ByteArray) {

    private val bytes: ByteArray = bytes.copyOf()

    private val known: Boolean = bytes.isNotEmpty() && ENCODINGS.containsKey(bytes[0])

    val encodingByte: Byte
        get() = if (known) bytes[0] else DEFAULT_ENCODING

    val encoding: Charset
        get() = ENCODINGS.getValue(encodingByte)

    fun toByteArray(): ByteArray = bytes.copyOf()

    /**
     * The text of the note.
     */
    override fun toString(): String =
        if (known) String(bytes, 1, bytes.size - 1, encoding) else String(bytes, Charsets.UTF_8)

    override fun equals(other: Any?): Boolean = other is DeviceNote && bytes.contentEquals(other.bytes)

    override fun hashCode(): Int = bytes.contentHashCode()

    companion object {

        /** UTF-8, the encoding of new notes. */
        const val DEFAULT_ENCODING: Byte = -126

        /**
         * The encoding bytes the notes use, with their charsets.
         */
        @JvmField
        val ENCODINGS: Map<Byte, Charset> = linkedMapOf(
            (-127).toByte() to Charsets.US_ASCII,
            DEFAULT_ENCODING to Charsets.UTF_8,
            (-125).toByte() to Charset.forName("windows-1251"),
            (-124).toByte() to Charsets.UTF_16LE
        )

        /**
         * @throws IllegalArgumentException for an unknown encoding byte
         * @throws java.nio.charset.CharacterCodingException when the encoding cannot represent [note]
         */
        @JvmStatic
        fun deviceNoteForString(note: String, encoding: Byte): DeviceNote {
            val charset = requireNotNull(ENCODINGS[encoding]) { "Unknown note encoding: $encoding" }
            return DeviceNote(byteArrayOf(encoding) + encode(note, charset))
        }

        /**
         * @throws IllegalArgumentException for a charset that notes do not use
         * @throws java.nio.charset.CharacterCodingException when [charset] cannot represent [note]
         */
        @JvmStatic
        fun deviceNoteForString(note: String, charset: Charset): DeviceNote {
            val encoding = ENCODINGS.entries.firstOrNull { it.value == charset }?.key
                ?: throw IllegalArgumentException("Notes are not kept in $charset")
            return deviceNoteForString(note, encoding)
        }

        private fun encode(text: String, charset: Charset): ByteArray {
            val buffer: ByteBuffer = charset.newEncoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .encode(CharBuffer.wrap(text))
            return ByteArray(buffer.remaining()).also { buffer.get(it) }
        }
    }
}
