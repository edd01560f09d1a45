package ru.sylarix.ilock.device.kco.base.operation

import android.content.Context

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Copies the asset [assetFilePath] to [outputFile].
 */
class LoadFileFromAssetOperation(
    private val assetFilePath: String,
    private val outputFile: File,
    private val context: Context,
    private val allowOverwriting: Boolean
) {
    /**
     * @throws java.io.IOException when the asset cannot be read, or [outputFile] exists and may not be overwritten
     * @throws kotlinx.coroutines.TimeoutCancellationException when the copy takes longer than [timeout]
     */
    suspend fun run(timeout: Long, unit: TimeUnit): File =
        copyToFile(outputFile, allowOverwriting, unit.toMillis(timeout)) { context.assets.open(assetFilePath) }
}
