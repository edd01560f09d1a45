/*
 * Gives one short vibration through the system vibrator, using the effect API on Android O and
 * newer and the deprecated millisecond call on older versions.
 */
package ru.sylarix.ilock.util

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

class ILockVibrator(context: Context) {

    private val vibrator = context.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?

    /**
     * A short buzz.
     */
    fun bz() {
        // With no vibrator service the lookup gives null, and the buzz is skipped.
        val v = vibrator ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(BUZZ_MS, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            v.vibrate(BUZZ_MS)
        }
    }

    companion object {
        private const val BUZZ_MS = 40L
    }
}
