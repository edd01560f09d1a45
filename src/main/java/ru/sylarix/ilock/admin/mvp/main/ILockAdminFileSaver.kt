/*
 * Connects the coroutine-based file saver to the admin activity. The base class, configured
 * through parameters and logger, performs the save and reports progress through four callbacks.
 * Each callback here passes its message to activity.saveFileMessage together with the activity
 * string that matches that state: saving, saved, failed or aborted.
 */
package ru.sylarix.ilock.admin.mvp.main

import java.io.File

import ru.sylarix.ilock.util.AbstractCoroutineActivityLauncherFileSaver
import ru.sylarix.ilock.util.log.ILogger

class ILockAdminFileSaver(private val activity: ILockAdminActivity, private val fileToSave: File,
                          private val requestCode: Int, private val filename: String?, private val mimeType: String?,
                          private val savingInProcessMessage: String?, private val successfullySavedMessage: String?,
                          private val failedToSaveMessage: String?, private val abortedByUserMessage: String?,
                          parameters: AbstractCoroutineActivityLauncherFileSaver.Parameters, logger: ILogger): AbstractCoroutineActivityLauncherFileSaver(parameters, logger) {

    /**
     * Called while saving is in progress, and pairs the message with strSavingFile.
     */
    override fun savingInProcess(msg: String) {
        activity.saveFileMessage(msg, activity.strSavingFile)
    }

    override fun fileSuccessfullySaved(msg: String) {
        activity.saveFileMessage(msg, activity.strFileSaved)
    }

    override fun failedToSaveFile(msg: String) {
        activity.saveFileMessage(msg, activity.strFailedToSaveFile)
    }

    override fun abortedByUser(msg: String) {
        activity.saveFileMessage(msg, activity.strFileSaveAborted)
    }
}
