package ru.sylarix.ilock.util

import android.app.Activity
import android.content.Intent

/**
 * A file save that asks another activity where to save: the activity hands the result of the
 * request [requestCode] to [saveFileAt].
 */
interface IActivityLauncherFileSaver {

    fun requestCode(): Int

    fun saveFileAt(data: Intent, activity: Activity)
}
