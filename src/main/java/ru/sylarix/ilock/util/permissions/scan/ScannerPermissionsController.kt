/*
 * Publishes as live data whether the scan permissions are granted, asking the granted function
 * afresh on each refresh. The data holds no value until the first refresh. A permission answer
 * carrying this controller's request code triggers a refresh, and no activity result is ever
 * claimed.
 */
package ru.sylarix.ilock.util.permissions.scan

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ru.sylarix.ilock.util.permissions.FeaturePermissionController

/**
 * Holds whether the scan permissions are granted and checks again when the answer to its
 * request comes back.
 */
class ScannerPermissionsController internal constructor(
    private val requestCode: Int,
    private val granted: () -> Boolean
) : FeaturePermissionController {

    private val permissionLiveData = MutableLiveData<Boolean>()

    fun providePermissionLiveData(): LiveData<Boolean> = permissionLiveData

    internal fun refresh() {
        val value = granted()
        // LiveData allows setValue only on the main thread. Elsewhere postValue hands the value
        // over to it, and only the last value posted before delivery is kept.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            permissionLiveData.value = value
        } else {
            permissionLiveData.postValue(value)
        }
    }

    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == this.requestCode) refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false
}
