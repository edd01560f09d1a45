package ru.sylarix.ilock.util.permissions

import android.app.Activity
import android.content.Intent

/**
 * A feature's handler of the permission and activity results that come back to the activity.
 */
interface FeaturePermissionController {

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray)

    /**
     * @return true when this controller used the result
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
