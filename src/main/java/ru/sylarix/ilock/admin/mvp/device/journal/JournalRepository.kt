/*
 * Writes the selected journal events to a file as UTF-8 text, one line per event. saveToFile moves
 * onto the given dispatcher, which is the IO dispatcher by default, and calls saveToFileInternal.
 * That method hands the work to the class's thread pool and suspends until the pool thread resumes
 * it with the written file or with the error.
 */
package ru.sylarix.ilock.admin.mvp.device.journal

import android.content.Context
import java.io.File
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils
import ru.sylarix.ilock.admin.util.DeviceEventDispatcher

class JournalRepository {

    /**
     * One cached pool is shared by every save on this instance; it starts threads on demand and
     * reuses idle ones.
     */
    private val externalThreadPool = Executors.newCachedThreadPool()

    suspend fun saveToFile(fileToSave: File, events: List<DeviceEventDispatcher.JournalEvent>, context: Context, dispatcher: CoroutineDispatcher = Dispatchers.IO): File =
        withContext(dispatcher) {
            saveToFileInternal(fileToSave, context, events)
        }


    // Writes the selected events on a pooled thread; cancelling the coroutine cancels the pending write.
    internal suspend fun saveToFileInternal(fileToSave: File, context: Context, events: List<DeviceEventDispatcher.JournalEvent>): File = suspendCancellableCoroutine { continuation ->
        externalThreadPool.submit {
            try {
                val stringBuilder = StringBuilder()
                events.forEach { event ->
                    if (event.isSelected) {
                        stringBuilder.appendLine(event.toLogString(context))
                    }
                }
                // Replaces any existing content of the file.
                FileUtils.write(fileToSave, stringBuilder.toString(), Charsets.UTF_8)
                continuation.resume(fileToSave)
            } catch (throwable: Throwable) {
                // Any failure, I/O errors included, is rethrown from saveToFile to its caller.
                continuation.resumeWithException(throwable)
            }
        }.also { future ->
            continuation.invokeOnCancellation { future.cancel(true) }
        }
    }

}
