package ru.sylarix.ilock.device.kco.base.operation

import java.io.File
import java.io.IOException
import java.io.InputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout

/**
 * Copies what [open] gives to [target] within [timeoutMs].
 */
internal suspend fun copyToFile(
    target: File,
    allowOverwriting: Boolean,
    timeoutMs: Long,
    open: () -> InputStream
): File = withTimeout(timeoutMs) {
    runInterruptible(Dispatchers.IO) {
        if (target.exists() && !allowOverwriting) throw IOException("$target exists")
        open().use { input -> target.outputStream().use { input.copyTo(it) } }
        target
    }
}
