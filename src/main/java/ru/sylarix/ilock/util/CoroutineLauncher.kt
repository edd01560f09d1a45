package ru.sylarix.ilock.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Runs coroutines on the IO dispatcher in a scope that [stop] cancels as a whole. One failing
 * coroutine does not cancel the others. After [stop], [launch] starts nothing until [start]
 * opens a new scope.
 */
class CoroutineLauncher {

    @Volatile
    private var scope: CoroutineScope = newScope()

    /**
     * Opens a new scope when the current one was stopped; returns this launcher.
     */
    @Synchronized
    fun start(): CoroutineLauncher {
        if (!scope.isActive) {
            scope = newScope()
        }
        return this
    }

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    /**
     * Cancels every coroutine launched since the last [start].
     */
    @Synchronized
    fun stop() {
        scope.cancel()
    }

    private fun newScope() = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
