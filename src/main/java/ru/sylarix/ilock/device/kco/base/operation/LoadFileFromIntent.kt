package ru.sylarix.ilock.device.kco.base.operation

import android.content.Context
import android.content.Intent

import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.TimeUnit

/**
 * Copies the content that [intent] points at (its data URI, as a file picker returns it) to
 * [outputFile].
 */
class LoadFileFromIntent(
    private val intent: Intent,
    private val outputFile: File,
    private val context: Context,
    private val allowOverwriting: Boolean
) {
    /**
     * @throws java.io.IOException when the content cannot be read, or [outputFile] exists and may not be overwritten
     * @throws kotlinx.coroutines.TimeoutCancellationException when the copy takes longer than [timeout]
     */
    suspend fun run(timeout: Long, unit: TimeUnit): File =
        copyToFile(outputFile, allowOverwriting, unit.toMillis(timeout)) {
            val uri = intent.data ?: throw FileNotFoundException("The intent names no file")
            context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException("Cannot open $uri")
        }
}
