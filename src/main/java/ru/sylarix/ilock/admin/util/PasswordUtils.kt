package ru.sylarix.ilock.admin.util

import android.text.Editable
import android.text.TextWatcher

/**
 * Rules for the lock's admin password: 4 to 16 characters, each a printable US-ASCII character
 * other than the space (0x21..0x7E).
 */
object PasswordUtils {
    const val MIN_LENGTH = 4
    const val MAX_LENGTH = 16

    private const val FIRST_ALLOWED = '\u0021'
    private const val LAST_ALLOWED = '\u007E'

    fun isPasswordIsLongEnough(password: String): Boolean = password.length >= MIN_LENGTH

    fun isPasswordStringNotTooLong(password: String): Boolean = password.length <= MAX_LENGTH

    /**
     * First: whether the password has any restricted symbol; second: the restricted symbols found,
     * in the order they first appear.
     */
    fun findRestrictedSymbols(password: String): Pair<Boolean, Set<Char>> {
        val symbols = password.filterNot { it in FIRST_ALLOWED..LAST_ALLOWED }.toSet()
        return Pair(symbols.isNotEmpty(), symbols)
    }

    interface PasswordHintListener {
        fun onPasswordValueUpdated(value: String)
        fun onPasswordOk()
        fun onPasswordHasRestrictedSymbols(symbols: Set<Char>)
        fun onPasswordTooShort(minLength: Int)
        fun onPasswordTooLong(maxLength: Int)
    }

    /**
     * After each change reports the value, then one verdict: too short, too long, restricted
     * symbols or OK, checked in that order.
     */
    class PasswordTextWatcher(private val listener: PasswordHintListener) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            val value = s?.toString() ?: ""
            listener.onPasswordValueUpdated(value)
            val restricted = findRestrictedSymbols(value).second
            when {
                !isPasswordIsLongEnough(value) -> listener.onPasswordTooShort(MIN_LENGTH)
                !isPasswordStringNotTooLong(value) -> listener.onPasswordTooLong(MAX_LENGTH)
                restricted.isNotEmpty() -> listener.onPasswordHasRestrictedSymbols(restricted)
                else -> listener.onPasswordOk()
            }
        }
    }
}
