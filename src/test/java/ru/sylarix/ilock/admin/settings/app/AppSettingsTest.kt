/*
 * Checks that application settings take effect elsewhere in the app. It covers three things: the
 * saved screen orientation read back by a fresh preference object and by a second activity,
 * extended options adding the console menu item, the bootloader button and the developer block,
 * and the twelve-byte option changing how a firmware update is written to the simulated lock. One
 * AppHarness is built per test instance and stopped in tearDown.
 */
package ru.sylarix.ilock.admin.settings.app

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.mikepenz.materialdrawer.Drawer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.sylarix.ilock.admin.AppHarness
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity
import ru.sylarix.ilock.admin.preference.observable.ScreenOrientationLiveData
import ru.sylarix.ilock.stubs.firmware.FirmwareFiles
import ru.sylarix.ilock.view.SilentSwitch

@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {

    private val harness = AppHarness()

    @After
    fun tearDown() = harness.stop()

    private fun openAppSettings() {
        harness.start()
        harness.open(ILockAdminActivity.MAIN_MENU_APPLICATION_SETTINGS)
    }

    /**
     * The drawer is held in a private activity field, so it is read by reflection to check which
     * menu items exist.
     */
    private fun drawer(): Drawer = ILockAdminActivity::class.java.getDeclaredField("mainMenu")
        .apply { isAccessible = true }.get(harness.activity) as Drawer

    @Test
    fun theChosenOrientationIsSavedAndUsedAtTheNextStart() {
        openAppSettings()

        // The orientation constant is used as the spinner position.
        harness.view<Spinner>(R.id.set_view_screen_orientation).setSelection(ScreenOrientationLiveData.ORIENTATION_LANDSCAPE)
        harness.host.run(100)

        // A fresh preference object, after init, reads what the spinner stored.
        assertEquals(ScreenOrientationLiveData.ORIENTATION_LANDSCAPE,
            ScreenOrientationLiveData(harness.app).apply { init() }.value)
        // A second activity is built to see the stored orientation applied at start; the finally
        // block tears it down even when the assertion fails.
        val next = Robolectric.buildActivity(ILockAdminActivity::class.java).setup()
        try {
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, next.get().requestedOrientation)
        } finally {
            next.pause().stop().destroy()
        }
    }

    @Test
    fun extendedOptionsShowTheConsoleTheBootloaderButtonAndTheDeveloperBlock() {
        harness.start()
        harness.open(ILockAdminActivity.MAIN_MENU_FIRMWARE_UPDATE)
        assertEquals(View.GONE, harness.view<Button>(R.id.dfu_enter_dfu_mode).visibility)
        harness.open(ILockAdminActivity.MAIN_MENU_APPLICATION_SETTINGS)
        // Before extended options are switched on, the drawer has no console item.
        assertNull(drawer().getDrawerItem(ILockAdminActivity.MAIN_MENU_CONSOLE))

        harness.view<SilentSwitch>(R.id.set_dev_switch).performClick()
        harness.host.run(100)

        assertNotNull(drawer().getDrawerItem(ILockAdminActivity.MAIN_MENU_CONSOLE))
        harness.open(ILockAdminActivity.MAIN_MENU_FIRMWARE_UPDATE)
        assertEquals(View.VISIBLE, harness.view<Button>(R.id.dfu_enter_dfu_mode).visibility)
        harness.open(ILockAdminActivity.MAIN_MENU_DEVICE_SETTINGS)
        assertEquals(View.VISIBLE, harness.view<View>(R.id.frag_devs_developer_settings).visibility)
    }

    @Test
    fun theTwelveByteOptionMakesAnUpdateWriteTwelveByteChunks() {
        openAppSettings()
        harness.view<SilentSwitch>(R.id.set_b12_switch).performClick()
        harness.host.run(100)
        harness.connectAdmin()
        harness.open(ILockAdminActivity.MAIN_MENU_FIRMWARE_UPDATE)
        assertTrue(harness.host.runUntil { harness.view<TextView>(R.id.dfu_available_fmv_version).text.contains("1.03") })
        assertTrue(harness.host.runUntil { harness.view<RadioButton>(R.id.dfu_load_from_server_option).isChecked })
        // Waits for both versions to show and for running jobs to finish, so the update does not
        // start while the version reads are still in flight.
        assertTrue(harness.host.runUntil { harness.view<TextView>(R.id.dfu_fmv_version).text.contains("1.02") && harness.jobsIdle })

        harness.view<Button>(R.id.dfu_update_firmware).performClick()
        harness.host.run(50)
        // The update asks for confirmation first; the positive button starts it.
        harness.latestAlertDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // 96 bytes (4 records of 24) in chunks of 12: eight writes.
        assertTrue(harness.host.runUntil(30_000) { harness.lock.version == "1.03" })
        // The dialog texts are also the failure message, so a wrong count shows what was
        // displayed.
        assertTrue(harness.dialogTexts().toString(), harness.dialogTexts().contains("8 / 8"))
        // The lock's image must match the 1.03 payload byte for byte.
        assertArrayEquals(FirmwareFiles.payload("1.03"), harness.lock.image)
    }
}
