package ru.sylarix.ilock.util

import android.content.Context
import androidx.core.os.ConfigurationCompat
import java.text.DateFormat
import java.util.Date

object DateUtils {

    /**
     * The date (short form) and the time with seconds, in the context's locale.
     */
    fun toLocalizedDateAndTimeString(context: Context, timeMs: Long): String {
        val locale = ConfigurationCompat.getLocales(context.resources.configuration)[0]
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale).format(Date(timeMs))
    }
}
