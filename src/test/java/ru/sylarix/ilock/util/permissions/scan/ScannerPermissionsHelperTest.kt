package ru.sylarix.ilock.util.permissions.scan

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.sylarix.ilock.device.device.util.SystemUtils
import ru.sylarix.ilock.util.permissions.FeaturePermissionControllerRegistry

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class ScannerPermissionsHelperTest {

    @Test
    fun grantedAnswerComingBackThroughTheRegistryClearsTheWarning() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val registry = FeaturePermissionControllerRegistry()
        val helper = ScannerPermissionsHelper(android.R.string.cancel, android.R.string.ok)
        helper.setDependencies(activity, registry, SystemUtils(activity))
        val granted = helper.scannerPermissionsController.providePermissionLiveData()
        assertEquals(false, granted.value)

        with(helper) { activity.requestScanPermissions() }
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT), request.requestedPermissions.toList())
        assertFalse(helper.scannerPermissionsGranted())

        // The user grants; the activity hands the answer to every registered controller.
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        registry.controllers().forEach {
            it.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }

        assertTrue(helper.scannerPermissionsGranted())
        assertEquals(true, granted.value)
    }
}
