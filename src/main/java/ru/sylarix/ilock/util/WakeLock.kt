package ru.sylarix.ilock.util

import android.content.Context
import android.os.PowerManager

/**
 * Keeps the CPU awake through a long operation. Each [nextLock] replaces the previous lock.
 */
class WakeLock(context: Context) {

    private val powerManager = context.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager

    private var lock: PowerManager.WakeLock? = null

    /**
     * Holds a partial wake lock that ends by itself after [timeoutMs] at the latest.
     */
    @Synchronized
    fun nextLock(timeoutMs: Long) {
        releaseIfAny()
        lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG).apply {
            acquire(timeoutMs)
        }
    }

    @Synchronized
    fun releaseIfAny() {
        lock?.let { if (it.isHeld) it.release() }
        lock = null
    }

    companion object {
        private const val TAG = "ilock:wakelock"
    }
}
