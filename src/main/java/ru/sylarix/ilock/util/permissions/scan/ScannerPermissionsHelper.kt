/*
 * Picks the permissions a scan needs by the running Android version, checks them through
 * SystemUtils, and asks for them with one request code that its controller listens for.
 * setDependencies must come first: until then the permissions count as missing and the warning is
 * null. It registers the controller to hear answers, then refreshes it so the live data starts
 * from the real state.
 */
package ru.sylarix.ilock.util.permissions.scan

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import ru.sylarix.ilock.device.device.util.SystemUtils
import ru.sylarix.ilock.util.permissions.FeaturePermissionControllerRegistry

/**
 * Below Android 12 (API 31) a scan needs the location permission; from API 31 on it needs
 * BLUETOOTH_SCAN and BLUETOOTH_CONNECT. The warning text is [msgBelowApi31] or
 * [msgApi31AndHigher] accordingly.
 */
class ScannerPermissionsHelper(
    @StringRes private val msgBelowApi31: Int,
    @StringRes private val msgApi31AndHigher: Int
) : IScannerPermissions {

    private var systemUtils: SystemUtils? = null

    /**
     * The lambda reads systemUtils on every call, so the controller sees it as soon as
     * setDependencies has set it.
     */
    override val scannerPermissionsController = ScannerPermissionsController(REQUEST_CODE) { scannerPermissionsGranted() }

    override var strScanPermissionsWarning: String? = null
        private set

    override fun scannerPermissionsGranted(): Boolean {
        val utils = systemUtils ?: return false
        // All of them must be granted. For example, below API 31 holding only the coarse location
        // permission still gives false.
        return requiredPermissions().all { utils.isPermissionGranted(it) }
    }

    override fun setDependencies(context: Context, featurePermissionControllerRegistry: FeaturePermissionControllerRegistry, systemUtils: SystemUtils) {
        this.systemUtils = systemUtils
        strScanPermissionsWarning = context.getString(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) msgApi31AndHigher else msgBelowApi31
        )
        // The registry holds controllers weakly, so this field is what keeps the controller
        // registered. Registering comes before the first refresh so that no answer is missed.
        featurePermissionControllerRegistry.register(scannerPermissionsController)
        scannerPermissionsController.refresh()
    }

    override fun Activity.requestScanPermissions() {
        ActivityCompat.requestPermissions(this, requiredPermissions(), REQUEST_CODE)
    }

    private fun requiredPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        }

    companion object {
        private const val REQUEST_CODE = 3101
    }
}
