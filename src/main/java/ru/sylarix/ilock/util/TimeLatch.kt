package ru.sylarix.ilock.util

import android.os.SystemClock

/**
 * Locked for [duration] after each [updateLatch]; open before the first one.
 */
class TimeLatch(private val duration: Duration) {

    private var lastUpdate: Long? = null

    @Synchronized
    fun isLocked(): Boolean {
        val last = lastUpdate ?: return false
        return SystemClock.elapsedRealtime() - last < duration.toMillis()
    }

    @Synchronized
    fun updateLatch() {
        lastUpdate = SystemClock.elapsedRealtime()
    }
}
