package ru.sylarix.ilock.util

import android.app.Activity
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.sylarix.ilock.util.log.ILogger
import java.io.File

/**
 * Saves a file where the user picks, through the system's document picker: [launchSaveIntentRequest]
 * opens the picker, and [saveFileAt] copies the file to the document it returned, off the main
 * thread. Each step is reported on the main thread with the message from [Parameters], or an
 * empty one when none is given.
 */
abstract class AbstractCoroutineActivityLauncherFileSaver(
    private val parameters: Parameters,
    private val logger: ILogger
) : IActivityLauncherFileSaver {

    data class Parameters(
        val fileToSave: File,
        val requestCode: Int,
        val filename: String?,
        val mimeType: String?,
        val savingInProcessMessage: String?,
        val successfullySavedMessage: String?,
        val failedToSaveMessage: String?,
        val abortedByUserMessage: String?
    )

    abstract fun savingInProcess(msg: String)

    abstract fun fileSuccessfullySaved(msg: String)

    abstract fun failedToSaveFile(msg: String)

    abstract fun abortedByUser(msg: String)

    /**
     * A FragmentActivity takes request codes of 16 bits only (the callers' codes, e.g. 101012, are
     * wider), so the picker is started with, and its result matched by, the lower 16 bits.
     */
    override fun requestCode(): Int = parameters.requestCode and 0xFFFF

    /**
     * Opens the document picker to create a file named [Parameters.filename] (the file's own
     * name when null) of type [Parameters.mimeType] (any type when null).
     */
    fun launchSaveIntentRequest(activity: Activity) {
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = parameters.mimeType ?: "*/*"
            putExtra(Intent.EXTRA_TITLE, parameters.filename ?: parameters.fileToSave.name)
        }
        activity.startActivityForResult(intent, requestCode())
    }

    /**
     * Copies the file to the document in [data]; without a document the save counts as aborted.
     */
    override fun saveFileAt(data: Intent, activity: Activity) {
        val uri = data.data
        if (uri == null) {
            abortedByUser(parameters.abortedByUserMessage.orEmpty())
            return
        }
        savingInProcess(parameters.savingInProcessMessage.orEmpty())
        CoroutineScope(Dispatchers.Main).launch {
            val saved = withContext(Dispatchers.IO) {
                try {
                    val output = activity.contentResolver.openOutputStream(uri)
                        ?: throw IllegalStateException("No output stream for $uri")
                    output.use { out -> parameters.fileToSave.inputStream().use { it.copyTo(out) } }
                    true
                } catch (t: Throwable) {
                    logger.e("Unable to save ${parameters.fileToSave} to $uri", t)
                    false
                }
            }
            if (saved) {
                fileSuccessfullySaved(parameters.successfullySavedMessage.orEmpty())
            } else {
                failedToSaveFile(parameters.failedToSaveMessage.orEmpty())
            }
        }
    }
}
