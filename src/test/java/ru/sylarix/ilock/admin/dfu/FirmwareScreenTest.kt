/*
 * Drives the firmware-update screen through AppHarness against a simulated lock that starts on
 * version 1.02 and a firmware server that offers 1.03. Each test opens the screen with
 * openFirmwareScreen and picks a source: the server, the bundled asset or a picked .hdv file. It
 * then confirms with tapUpdate and checks the lock through assertUpdatedTo, which requires the
 * lock back in its main mode, on the new version, holding exactly the expected image bytes. Other
 * tests cover an unreachable or failing server, a damaged file, and entering and leaving the
 * bootloader by hand.
 */
package ru.sylarix.ilock.admin.dfu

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import ru.sylarix.ilock.admin.AppHarness
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.device.dfu.DFUFragment
import ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity
import ru.sylarix.ilock.device.firmware.FirmwareUtil
import ru.sylarix.ilock.services.http.ikey.IKeyRuServer
import ru.sylarix.ilock.stubs.firmware.FirmwareFiles
import ru.sylarix.ilock.stubs.firmware.FirmwareServer
import ru.sylarix.ilock.stubs.lock.SimulatedLock
import java.io.File
import java.net.InetAddress
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer

@RunWith(RobolectricTestRunner::class)
class FirmwareScreenTest {

    private val harness = AppHarness()

    @get:Rule
    val tmp = TemporaryFolder()

    @After
    fun tearDown() = harness.stop()

    private fun text(id: Int): String = harness.view<TextView>(id).text.toString()

    private fun openFirmwareScreen() {
        harness.start()
        harness.connectAdmin()
        harness.open(ILockAdminActivity.MAIN_MENU_FIRMWARE_UPDATE)
        // Also waits until the harness reports its jobs idle, so a test's first tap does not land
        // while the screen's initial load is still running.
        assertTrue(harness.host.runUntil { text(R.id.dfu_fmv_version).contains("1.02") && harness.jobsIdle })
    }

    /** Taps Update and confirms the reboot warning. */
    private fun tapUpdate() {
        harness.view<Button>(R.id.dfu_update_firmware).performClick()
        // Lets the confirmation dialog appear before latestAlertDialog is read; its positive
        // button starts the update.
        harness.host.run(50)
        harness.latestAlertDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun showsTheLocksAndTheServersVersions() {
        openFirmwareScreen()

        assertTrue(harness.host.runUntil { text(R.id.dfu_available_fmv_version).contains("1.03") })
        assertTrue(text(R.id.dfu_fmv_version).contains("1.02"))
        // Hidden because the server's 1.03 differs from the lock's 1.02; the refresh test shows it
        // once both sides are 1.02.
        assertEquals(View.GONE, harness.view<View>(R.id.dfu_fmv_update_not_needed).visibility)
    }

    @Test
    fun pullingDownRefreshesTheVersionsAndSaysWhenNoUpdateIsNeeded() {
        // The folder backs a second server that holds only 1.02. The host's own server is stopped
        // before the screen opens, so the first load cannot connect.
        val folder = tmp.newFolder()
        FirmwareFiles.addToFolder(folder, "1.02")
        harness.host.firmwareServer!!.stop()
        openFirmwareScreen()
        assertTrue(harness.host.runUntil { text(R.id.dfu_available_fmv_version).contains("Connection error: ConnectException") })
        // With no answer from the server, no changelog row is shown.
        assertEquals(View.GONE, harness.view<View>(R.id.dfu_changelog_layout).visibility)
        // The first load ends just after it shows the versions; a pull during it is ignored.
        harness.host.run(500)
        // The server comes back with the lock's own version.
        val server = FirmwareServer(folder).start()
        try {
            // The screen reaches the new server through this system property, so it is set before
            // onRefresh starts the next load.
            System.setProperty(IKeyRuServer.BASE_URL_PROPERTY, server.baseUrl)
            // Calls the refresh handler directly, as the pull-down gesture would.
            harness.fragment<DFUFragment>().onRefresh()

            assertTrue(harness.host.runUntil { text(R.id.dfu_available_fmv_version).contains("1.02") })
            // Both versions are now 1.02, so the update-not-needed note becomes visible.
            assertTrue(harness.host.runUntil { harness.view<View>(R.id.dfu_fmv_update_not_needed).visibility == View.VISIBLE })
        } finally {
            server.stop()
        }
    }

    @Test
    fun showsTheMessageOfAServerThatFails() {
        val server = MockWebServer()
        // One queued 500 answer. Binding to loopback with port 0 takes any free port, and
        // server.url gives the base URL with that port.
        server.enqueue(MockResponse().setResponseCode(500))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        try {
            System.setProperty(IKeyRuServer.BASE_URL_PROPERTY, server.url("/").toString())
            openFirmwareScreen()

            assertTrue(harness.host.runUntil { text(R.id.dfu_available_fmv_version).contains("HTTP error 500") })
            // Without a version from the server, the server source cannot be chosen.
            assertTrue(!harness.view<RadioButton>(R.id.dfu_load_from_server_option).isEnabled)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun showsTheChangelogFromTheServerAsAPage() {
        openFirmwareScreen()
        assertTrue(harness.host.runUntil { harness.view<View>(R.id.dfu_changelog_layout).visibility == View.VISIBLE })

        harness.view<View>(R.id.dfu_changelog_layout).performClick()
        assertTrue(harness.host.runUntil { harness.latestAlertDialog()?.isShowing == true })

        // The changelog dialog holds one WebView, and single() fails on none or several. Its page
        // is passed as data through loadDataWithBaseURL rather than as a URL, so the shadow's last
        // data is what gets checked.
        val webView = harness.dialogViews().filterIsInstance<WebView>().single()
        val html = shadowOf(webView).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("v.1.03"))
        assertTrue(html, html.contains("<li>Faster key reads</li>"))
        assertTrue(html, html.contains("<li>New door timing</li>"))
    }

    @Test
    fun choosesTheSource() {
        openFirmwareScreen()
        // The server option becomes checked once the server's version has loaded; the bundled
        // firmware is labelled 1.0 (stable).
        assertTrue(harness.host.runUntil { harness.view<RadioButton>(R.id.dfu_load_from_server_option).isChecked })
        assertTrue(text(R.id.dfu_available_fmv_version_assets).contains("1.0 (stable)"))

        harness.view<View>(R.id.dfu_load_from_assets_layout).performClick()
        // Tapping a source row checks its own radio button and unchecks the others.
        assertTrue(harness.view<RadioButton>(R.id.dfu_load_from_assets_option).isChecked)
        assertTrue(!harness.view<RadioButton>(R.id.dfu_load_from_server_option).isChecked)

        val file = FirmwareFiles.writeHdv(tmp.newFile("ilock_1.04.hdv"), "1.04")
        pickFile(file)

        assertTrue(harness.view<RadioButton>(R.id.dfu_load_from_files_option).isChecked)
        // The file option shows the picked file's name.
        assertTrue(harness.host.runUntil { text(R.id.dfu_selected_file) == "ilock_1.04.hdv" })
    }

    /** Taps the file option and answers the file picker with [file], as Android does. */
    private fun pickFile(file: File) {
        harness.view<View>(R.id.dfu_load_from_files_layout).performClick()
        // The app starts a chooser for a result with request code 0, wrapping the
        // ACTION_GET_CONTENT picker in EXTRA_INTENT.
        val started = shadowOf(harness.activity).nextStartedActivityForResult
        assertEquals(0, started.requestCode)
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
        @Suppress("DEPRECATION")
        val picker = started.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        harness.leaveAndReturn {
            shadowOf(harness.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
    }

    private fun assertUpdatedTo(version: String, data: ByteArray) {
        // Uses a longer limit than the screen-loading waits. The lock must be back in main mode on
        // the new version, and the written image must then match byte for byte.
        assertTrue(harness.host.runUntil(20_000) {
            harness.lock.mode == SimulatedLock.Mode.MAIN && harness.lock.version == version
        })
        assertArrayEquals(data, harness.lock.image)
    }

    @Test
    fun updatesFromTheServer() {
        openFirmwareScreen()
        assertTrue(harness.host.runUntil { harness.view<RadioButton>(R.id.dfu_load_from_server_option).isChecked })

        tapUpdate()

        assertUpdatedTo("1.03", FirmwareFiles.payload("1.03"))
    }

    @Test
    fun updatesFromTheAppsBundledFirmware() {
        openFirmwareScreen()
        harness.view<View>(R.id.dfu_load_from_assets_layout).performClick()

        tapUpdate()

        val bundled = harness.activity.assets.open("bundled_firmware/ilock_1.0.hdv").use { it.readBytes() }
        // The lock receives only what follows the .hdv header, so the expected image is the
        // bundled file minus its first FirmwareUtil.HEADER_SIZE bytes. The version reads 1.00 even
        // though the screen labels it 1.0 (stable).
        assertUpdatedTo("1.00", bundled.copyOfRange(FirmwareUtil.HEADER_SIZE, bundled.size))
    }

    @Test
    fun updatesFromAFileWritingEveryChunkWithProgress() {
        openFirmwareScreen()
        // 25 records give the 600-byte image that the comment below divides into chunks.
        val data = FirmwareFiles.payload("1.04", records = 25)
        val file = FirmwareFiles.writeHdv(tmp.newFile("ilock_1.04.hdv"), "1.04", data)
        pickFile(file)

        tapUpdate()

        assertUpdatedTo("1.04", data)
        // 600 bytes in chunks of 240 (MTU 247): three chunks.
        assertTrue(harness.dialogTexts().toString(), harness.dialogTexts().containsAll(listOf("Firmware updated", "3 / 3")))
    }

    @Test
    fun updatesOverTheSmallestMtuInHalfRecords() {
        harness.lock.maxMtu = 23
        openFirmwareScreen()
        val data = FirmwareFiles.payload("1.04", records = 2)
        pickFile(FirmwareFiles.writeHdv(tmp.newFile("ilock_1.04.hdv"), "1.04", data))

        tapUpdate()

        assertUpdatedTo("1.04", data)
        // With maxMtu 23, the two records go out as four chunks, half a record each.
        assertTrue(harness.dialogTexts().toString(), harness.dialogTexts().contains("4 / 4"))
    }

    @Test
    fun refusesADamagedFileBeforeErasing() {
        openFirmwareScreen()
        val file = FirmwareFiles.writeHdv(tmp.newFile("ilock_1.04.hdv"), "1.04")
        val bytes = file.readBytes()
        // Adding 1 to the last byte changes the data. toByte wraps 0xFF to 0x00, so the byte
        // always differs from before.
        bytes[bytes.size - 1] = (bytes[bytes.size - 1] + 1).toByte()
        file.writeBytes(bytes)
        pickFile(file)

        tapUpdate()

        assertTrue(harness.host.runUntil(20_000) {
            harness.latestAlertDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() ==
                    "Firmware data checksum mismatch"
        })
        // The update stopped after entering the bootloader and before erasing, so the lock is left
        // in the bootloader.
        assertEquals(SimulatedLock.Mode.BOOTLOADER, harness.lock.mode)
        // After the failure, the screen's wake lock is no longer held.
        assertTrue(harness.host.runUntil { !ShadowPowerManager.getLatestWakeLock().isHeld })
        harness.latestAlertDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Nothing was erased: leaving the bootloader, the lock runs its firmware as before.
        harness.view<Button>(R.id.dfu_exit_dfu_mode).performClick()
        assertTrue(harness.host.runUntil { harness.lock.mode == SimulatedLock.Mode.MAIN })
        assertEquals("1.02", harness.lock.version)
    }

    @Test
    fun entersAndLeavesTheBootloaderByHandWithExtendedOptions() {
        harness.start()
        // Extended options are switched on before connecting; they make the manual bootloader
        // button visible.
        harness.activity.extendedOptionsLiveData.value = true
        harness.connectAdmin()
        harness.open(ILockAdminActivity.MAIN_MENU_FIRMWARE_UPDATE)
        val enter = harness.view<Button>(R.id.dfu_enter_dfu_mode)
        assertEquals(View.VISIBLE, enter.visibility)

        enter.performClick()
        assertTrue(harness.host.runUntil { harness.lock.mode == SimulatedLock.Mode.BOOTLOADER })
        // The screen ends its link 350 ms after the request, whether or not the lock has dropped it.
        harness.host.run(500)

        harness.open(ILockAdminActivity.MAIN_MENU_DEVICE_EXPLORER)
        // Reconnects to the lock, now in its bootloader, by long-clicking it in the device
        // explorer. The connection then reports inBootloader.
        harness.clickFoundLock(longClick = true)
        assertTrue(harness.host.runUntil { harness.connection.value?.inBootloader == true })
        harness.open(ILockAdminActivity.MAIN_MENU_FIRMWARE_UPDATE)
        val exit = harness.view<Button>(R.id.dfu_exit_dfu_mode)
        // Waits until the exit button is enabled for the bootloader connection.
        assertTrue(harness.host.runUntil { exit.isEnabled })

        exit.performClick()
        assertTrue(harness.host.runUntil { harness.lock.mode == SimulatedLock.Mode.MAIN })
        // Leaving the bootloader without an update keeps the lock on 1.02.
        assertEquals("1.02", harness.lock.version)
    }
}
