/*
 * Feeds texts to the password text watcher and records which verdict it reports for each one, to
 * pin the length limit. The Verdicts listener adds one entry per verdict callback and ignores
 * value updates.
 */
package ru.sylarix.ilock.admin.util

import android.app.Application
import android.text.SpannableStringBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PasswordUtilsTest {

    /** Records the verdict the watcher gives for each text. */
    private class Verdicts : PasswordUtils.PasswordHintListener {
        val list = mutableListOf<String>()
        /**
         * Value updates are ignored so the list holds only the verdicts.
         */
        override fun onPasswordValueUpdated(value: String) {}
        override fun onPasswordOk() { list.add("ok") }
        override fun onPasswordHasRestrictedSymbols(symbols: Set<Char>) { list.add("restricted $symbols") }
        override fun onPasswordTooShort(minLength: Int) { list.add("short $minLength") }
        override fun onPasswordTooLong(maxLength: Int) { list.add("long $maxLength") }
    }

    @Test
    fun passwordRules() {
        val verdicts = Verdicts()
        val watcher = PasswordUtils.PasswordTextWatcher(verdicts)
        // The auth dialog's test takes a short password and restricted symbols; these are the limits.
        for (text in listOf("1234", "12345678901234567", "1234567890123456")) {
            watcher.afterTextChanged(SpannableStringBuilder(text))
        }
        // Lengths 4, 17 and 16 give ok, too long and ok, so 16 characters is the longest accepted.
        assertEquals(listOf("ok", "long 16", "ok"), verdicts.list)
    }
}
