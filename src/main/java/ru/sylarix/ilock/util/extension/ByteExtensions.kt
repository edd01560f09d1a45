package ru.sylarix.ilock.util.extension

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract
import net.talsaren.kab.utility.Hex

/**
 * True when this array is at least as long as [prefix] and begins with its bytes. A null array
 * starts with nothing, so after a true answer the array is known to be non-null.
 */
@OptIn(ExperimentalContracts::class)
infix fun ByteArray?.startsWith(prefix: ByteArray): Boolean {
    contract { returns(true) implies (this@startsWith != null) }
    if (this == null || size < prefix.size) return false
    for (i in prefix.indices) {
        if (this[i] != prefix[i]) return false
    }
    return true
}

/**
 * Upper-case hex digits, two per byte, without separators: {0x01, 0xAB} gives "01AB". A null
 * array gives "null".
 */
fun ByteArray?.toPrettyString(): String = this?.let { Hex.toHexString(it) } ?: "null"

/**
 * Copies the whole of [src] into this array from [offset] on.
 */
fun ByteArray.put(src: ByteArray, offset: Int) {
    System.arraycopy(src, 0, this, offset, src.size)
}

/**
 * Copies the whole of [src] into [dest] from [offset] on.
 */
@JvmName("putInto")
fun put(dest: ByteArray, src: ByteArray, offset: Int) = dest.put(src, offset)

fun Boolean.toInt(): Int = if (this) 1 else 0

/**
 * Any value but 0 is true.
 */
fun Int.toBoolean(): Boolean = this != 0

/**
 * The bit at [bit] (0 is the lowest) of [value], as 0 or 1.
 */
fun bitAt(value: Byte, bit: Int): Int = (value.toInt() shr bit) and 1

/**
 * This byte with the bit at [bit] set when [value] is not 0, cleared when it is.
 */
fun Byte.applyBitAt(bit: Int, value: Int): Byte {
    val mask = 1 shl bit
    return if (value != 0) (toInt() or mask).toByte() else (toInt() and mask.inv()).toByte()
}

/**
 * The first two bytes as an unsigned big-endian number: {0x01, 0x02} gives 258.
 */
fun ByteArray.shortBytesToBigIndian(): Int = ((this[0].toInt() and 0xFF) shl 8) or (this[1].toInt() and 0xFF)

/**
 * "0x" followed by the upper-case hex digits, at least two: 31 gives "0x1F", 5 gives "0x05".
 */
fun Int.hexString0x(): String = "0x%02X".format(this)

/**
 * Only the characters 0-9, a-f and A-F of this string, in their order.
 */
fun String.hexDigitsOnly(): String = filter { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' }
