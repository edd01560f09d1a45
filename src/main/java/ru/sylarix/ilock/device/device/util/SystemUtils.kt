package ru.sylarix.ilock.device.device.util

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * What the app asks of the system around Bluetooth.
 */
class SystemUtils(private val context: Context) {

    fun isPermissionGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Asks the user to switch Bluetooth on when [enable] and it is off. Apps may no longer switch
     * it off, so false does nothing.
     *
     * @return true when the request was made
     */
    fun setBluetooth(enable: Boolean, activity: Activity): Boolean {
        val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter ?: return false
        if (!enable || adapter.isEnabled) return false
        return try {
            activity.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            true
        } catch (e: RuntimeException) {
            // no activity takes the request, or the connect permission is missing
            false
        }
    }
}
