/*
 * Hands out increasing ids starting at 1, one for each provideId call.
 */
package ru.sylarix.ilock.admin.mvp.device.memory

import java.util.concurrent.atomic.AtomicLong

class SimpleIdProvider {
    private val idCounter = AtomicLong()

    @Synchronized
    fun provideId(): Long {
        return idCounter.incrementAndGet()
    }
}
