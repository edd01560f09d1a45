package ru.sylarix.ilock.util.permissions.scan

import android.app.Activity
import android.content.Context
import ru.sylarix.ilock.device.device.util.SystemUtils
import ru.sylarix.ilock.util.permissions.FeaturePermissionControllerRegistry

/**
 * The permissions a Bluetooth LE scan needs.
 */
interface IScannerPermissions {

    /**
     * Tells whether the permissions are granted, and again after every answer to a request.
     */
    val scannerPermissionsController: ScannerPermissionsController

    /**
     * What to tell the user while the permissions are missing; null before [setDependencies].
     */
    val strScanPermissionsWarning: String?

    fun scannerPermissionsGranted(): Boolean

    fun setDependencies(context: Context, featurePermissionControllerRegistry: FeaturePermissionControllerRegistry, systemUtils: SystemUtils)

    /**
     * Asks the user for the permissions that are missing.
     */
    fun Activity.requestScanPermissions()
}
