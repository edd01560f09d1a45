/*
 * Robolectric tests of the main activity's scanner and saved-devices screens, run through
 * AppHarness with a simulated lock, plus a second SimulatedLock in the scan test. They cover the
 * privacy policy dialog, menu, mini menu and Back navigation, the Bluetooth and permission panels,
 * scanning, admin and raw connections, and the auth dialog's password checks. They also cover the
 * Open and Close buttons, editing and deleting saved devices, and exporting and importing the
 * device list. RecyclerView rows are read by creating and binding a holder for each position,
 * which reads rows that are not laid out too. Waits use harness.host.run for a fixed stretch or
 * runUntil for a condition, and assertions follow them.
 */
package ru.sylarix.ilock.admin.scanner

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.materialdrawer.MiniDrawer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.sylarix.ilock.admin.AppHarness
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.device.settings.ILockSettingsFragment
import ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity
import ru.sylarix.ilock.admin.mvp.scanner.ScannerFragment
import ru.sylarix.ilock.admin.mvp.scanner.devices.DevicesFragment
import ru.sylarix.ilock.admin.mvp.scanner.requirenments.RequirementFragment
import ru.sylarix.ilock.admin.sql.DeviceMapper
import ru.sylarix.ilock.admin.sql.DeviceModel
import ru.sylarix.ilock.admin.sql.ILockAdminDatabase
import ru.sylarix.ilock.admin.util.CrossfaderX
import ru.sylarix.ilock.stubs.lock.SimulatedLock
import java.io.File
import java.text.MessageFormat

@RunWith(RobolectricTestRunner::class)
class DevicesScreenTest {

    /**
     * Built for each test instance. Each test calls start itself and chooses options there, such
     * as leaving the privacy policy unaccepted.
     */
    private val harness = AppHarness()
    /**
     * Set only by the scan test. tearDown stops it before the harness.
     */
    private var secondLock: SimulatedLock? = null

    @After
    fun tearDown() {
        secondLock?.stop()
        harness.stop()
    }

    private val activity get() = harness.activity
    /**
     * Formats a string resource with MessageFormat, so MessageFormat placeholders in the resource
     * take args. For example, cmaf_mtu_pattern with 247 gives the MTU label the screen shows.
     */
    private fun str(id: Int, vararg args: Any) = MessageFormat.format(activity.getString(id), *args)

    private fun foundList() = harness.view<RecyclerView>(R.id.fscan_results_recycler)

    /** The texts of each row, as the list's adapter binds them (the found-locks list is refilled as results come). */
    private fun rowTexts(list: RecyclerView): List<String> {
        // Runs first because the found-locks list is refilled as results come, so the adapter is
        // read after pending updates.
        harness.host.run(50)
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map { position ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            texts(holder.itemView).joinToString(" | ")
        }
    }

    /**
     * Every TextView under the view, in the order allViews returns them.
     */
    private fun texts(view: View): List<String> =
        harness.allViews(view).filterIsInstance<TextView>().map { it.text.toString() }

    private fun savedDevicesList() =
        harness.fragment<DevicesFragment>().requireView().findViewById<RecyclerView>(R.id.frag_devices_recycler)

    /**
     * Accepts the latest alert dialog and lets its effects run.
     */
    private fun confirm() {
        harness.latestAlertDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        harness.host.run(100)
    }

    private fun click(id: Int, root: View = activity.window.decorView) {
        root.findViewById<View>(id).performClick()
        harness.host.run(100)
    }

    /**
     * Reads a private field of the activity by reflection. The cast is unchecked, so a wrong T
     * fails only where the value is used.
     */
    private fun <T> field(name: String): T =
        ILockAdminActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(activity) as T

    @Test
    fun privacyPolicyIsAcceptedOnceAndDoesNotComeBack() {
        // Started without the policy accepted, so the policy dialog shows first.
        harness.start(acceptPrivacyPolicy = false)
        val policy = harness.latestAlertDialog()!!
        assertTrue(policy.isShowing)

        policy.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        harness.host.run(100)
        assertFalse(policy.isShowing)

        harness.startAgain()
        // After the restart the latest dialog is still the same object, so no new policy dialog
        // was shown.
        assertSame(policy, harness.latestAlertDialog())
        assertTrue(harness.fragment<ScannerFragment>().isVisible)
    }

    @Test
    fun menuMiniMenuAndBackMoveBetweenScreens() {
        harness.start()
        val scanner = harness.fragment<ScannerFragment>()

        harness.open(ILockAdminActivity.MAIN_MENU_DEVICE_SETTINGS)
        assertTrue(harness.fragment<ILockSettingsFragment>().isVisible)
        assertFalse(scanner.isVisible)

        // the chevron of the mini menu unfolds the pane; Back folds it first
        val crossFader = field<CrossfaderX>("crossFader")
        val miniMenu = field<MiniDrawer>("miniMenu")
        // Finds the mini menu's list among all views by matching its adapter.
        val miniList = harness.allViews(activity.window.decorView).filterIsInstance<RecyclerView>()
            .first { it.adapter === miniMenu.adapter }
        // The chevron is the fake item in the mini menu adapter. Its position is looked up rather
        // than fixed.
        val chevron = (0 until miniMenu.adapter.itemCount).first { MiniDrawer.ArbitraryPrimaryItem.isFakeItem(miniMenu.adapter.getItem(it)) }
        // Scrolled into view first so a view holder exists at that position.
        miniList.scrollToPosition(chevron)
        harness.host.run(50)
        miniList.findViewHolderForAdapterPosition(chevron)!!.itemView.performClick()
        harness.host.run(300)
        assertTrue(crossFader.isCrossFaded)

        // While the pane is unfolded, Back only folds it and the settings screen stays.
        activity.onBackPressed()
        harness.host.run(300)
        assertFalse(crossFader.isCrossFaded)
        assertTrue(harness.fragment<ILockSettingsFragment>().isVisible)

        // a mini menu item opens its screen
        val devicesItem = (0 until miniMenu.adapter.itemCount)
            .first { miniMenu.adapter.getItem(it).identifier == ILockAdminActivity.MAIN_MENU_DEVICE_EXPLORER }
        miniList.scrollToPosition(devicesItem)
        harness.host.run(50)
        miniList.findViewHolderForAdapterPosition(devicesItem)!!.itemView.performClick()
        harness.host.run(300)
        assertTrue(scanner.isVisible)

        harness.open(ILockAdminActivity.MAIN_MENU_DEVICE_SETTINGS)
        // From settings, Back returns to the scanner. A second Back from the scanner finishes the
        // activity.
        activity.onBackPressed()
        harness.host.run(300)
        assertTrue(scanner.isVisible)
        assertFalse(harness.fragment<ILockSettingsFragment>().isVisible)

        activity.onBackPressed()
        harness.host.run(100)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun requirementsPanelAsksForBluetoothAndGoesAwayWhenItIsOn() {
        harness.start()
        // Bluetooth is turned off after start, so the requirement appears while the screen is up.
        setBluetooth(false)

        val rows = harness.fragment<RequirementFragment>()
            .requireView().findViewById<RecyclerView>(R.id.common_requirements_components_rv)
        // A single requirement row appears, and it asks for Bluetooth.
        assertTrue(harness.host.runUntil { rows.adapter!!.itemCount == 1 })
        assertTrue(rowTexts(rows).single().contains(str(R.string.req_scanner_requires_ble_on)))

        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        harness.host.run(100)
        // Confirming the dialog that the row opens sends the enable-Bluetooth request.
        confirm()
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).nextStartedActivity.action)

        setBluetooth(true)
        assertTrue(harness.host.runUntil { rows.adapter!!.itemCount == 0 })
    }

    private fun setBluetooth(on: Boolean) {
        // Sets both the enabled flag and the state, then broadcasts the change so the app's
        // receivers hear of it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).apply {
            setEnabled(on)
            setState(if (on) BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF)
        }
        harness.app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_STATE, if (on) BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF))
        harness.host.run(100)
    }

    @Test
    fun permissionPanelAsksForTheScanPermissionsAndGoesAwayWhenGranted() {
        val permissions = arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // Denied before start, so the panel shows at launch.
        shadowOf(harness.app).denyPermissions(*permissions)
        harness.start()
        val panel = harness.view<View>(R.id.fscan_permissions_panel)
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(str(R.string.perm_set_message_scanner_higher_31), harness.view<TextView>(R.id.fscan_permissions_label).text.toString())

        click(R.id.fscan_permissions_provide_button)
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(permissions, request.requestedPermissions)

        shadowOf(harness.app).grantPermissions(*permissions)
        // Granting permissions on the shadow does not notify the activity, so the callback is
        // called by hand with both results granted (0).
        activity.onRequestPermissionsResult(request.requestCode, permissions, intArrayOf(0, 0))
        assertTrue(harness.host.runUntil { panel.visibility == View.GONE })
        // Once the panel is gone, scanning goes on and finds the harness lock.
        assertTrue(harness.host.runUntil { foundList().adapter!!.itemCount == 1 })
    }

    @Test
    fun scanFromTheMenuListsBothLocksByName() {
        harness.start()
        assertTrue(harness.host.runUntil { foundList().adapter!!.itemCount == 1 })
        // Row text is the name and the address. Here the name ends with the last three bytes of
        // the address.
        assertEquals(listOf("iLock_33:44:55 | 00:11:22:33:44:55"), rowTexts(foundList()))

        // Started before the scan action so the new scan can find it.
        secondLock = SimulatedLock(harness.app, "00:11:22:33:44:66").apply { start() }
        // Runs the toolbar's scan item as a tap on it would.
        harness.view<Toolbar>(R.id.ilock_toolbar).menu.performIdentifierAction(R.id.mscan_scan, 0)
        assertEquals(str(R.string.ble_scanner_device_started), ShadowToast.getTextOfLatestToast())
        assertTrue(harness.host.runUntil { foundList().adapter!!.itemCount == 2 })
        assertTrue(rowTexts(foundList()).contains("iLock_33:44:66 | 00:11:22:33:44:66"))
    }

    @Test
    fun connectAsAdminRemembersTheLockAndShowsTheSecureConnection() {
        harness.start()
        harness.connectAdmin("12345678")

        val model = harness.connection.value!!
        assertTrue(model.isSecureConnectionEstablished)
        // Connecting as admin stores the lock's uid together with the password used.
        assertEquals(listOf("00:11:22:33:44:55" to "12345678"), harness.storedDevices().map { it.uid to it.password })
        assertEquals(str(R.string.cmaf_mtu_pattern, 247), harness.view<TextView>(R.id.fscan_connection_mtu).text.toString())
        assertTrue(harness.view<Button>(R.id.fscan_command_open_button).isEnabled)
        val rssi = harness.view<TextView>(R.id.fscan_connection_info_rssi_value)
        // The RSSI label is checked only once it is shown and filled, so the wait tests both.
        assertTrue(harness.host.runUntil { rssi.isShown && rssi.text.toString() == "-60 dBm;" })
        assertEquals(1, savedDevicesList().adapter!!.itemCount)
    }

    @Test
    fun theAuthDialogWarnsOfAShortPasswordAndOfRestrictedSymbols() {
        harness.start()
        harness.clickFoundLock()
        val dialog = harness.dialogFragment().requireDialog()
        val password = dialog.findViewById<EditText>(R.id.faapd_password)
        val warning = dialog.findViewById<TextView>(R.id.faapd_warning_label)
        val connect = dialog.findViewById<Button>(R.id.faapd_connect_connect_button)

        // A space is a restricted symbol. The warning quotes it, and connect is refused with a
        // toast while the dialog stays open.
        password.setText("1234 678")
        assertTrue(warning.isShown)
        assertEquals(str(R.string.cmaf_restricted_symbols_pattern, "' '"), warning.text.toString())
        connect.performClick()
        harness.host.run(300)
        assertTrue(dialog.isShowing)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(str(R.string.cmaf_unable_to_complete_action)))

        password.setText("123")
        // Three characters are below the minimum of 4 shown in the warning, and connect is
        // disabled.
        assertEquals(str(R.string.cmaf_pwd_too_short_pattern, 4), warning.text.toString())
        assertFalse(connect.isEnabled)
        // No device was connected by either attempt.
        assertNull(harness.connection.value?.device)
    }

    @Test
    fun aWrongPasswordEndsDisconnectedWithNoSession() {
        harness.start()
        // waitForSession is false because the wrong password never leads to a session.
        harness.connectAdmin("87654321", waitForSession = false)
        val status = harness.view<TextView>(R.id.fscan_connection_info_status)
        assertTrue(harness.host.runUntil { status.text.toString() == "Disconnected" })
        // An extra run after Disconnected appears, so a later status change would show up in the
        // checks below.
        harness.host.run(300)

        assertFalse(harness.connection.value?.isSecureConnectionEstablished ?: false)
        assertFalse(harness.view<Button>(R.id.fscan_command_open_button).isEnabled)
        assertEquals("Disconnected", status.text.toString())
        assertTrue(ShadowToast.showedToast("Wrong password: the lock refused the connection"))
    }

    @Test
    fun longClickConnectsRawWithoutASecureSession() {
        harness.start()
        // A long click connects without the admin password dialog.
        harness.clickFoundLock(longClick = true)
        assertTrue(harness.host.runUntil { harness.connection.value?.isConnected == true })
        harness.host.run(500)

        assertFalse(harness.connection.value!!.isSecureConnectionEstablished)
        // Close works on a raw link, but Open is disabled without a secure session.
        assertTrue(harness.view<Button>(R.id.fscan_close_connection_button).isEnabled)
        assertFalse(harness.view<Button>(R.id.fscan_command_open_button).isEnabled)
    }

    @Test
    fun theCloseButtonDisconnects() {
        harness.start()
        harness.connectAdmin()

        click(R.id.fscan_close_connection_button)
        // != true also accepts a null connection.
        assertTrue(harness.host.runUntil { harness.connection.value?.isConnected != true })
        harness.host.run(200)
        assertFalse(harness.view<Button>(R.id.fscan_close_connection_button).isEnabled)
    }

    @Test
    fun theOpenButtonOpensTheDoor() {
        harness.start()
        harness.connectAdmin()

        click(R.id.fscan_command_open_button)
        // The simulated lock counts openings, and exactly one is expected.
        assertTrue(harness.host.runUntil { harness.lock.doorOpenings == 1 })
        assertTrue(harness.host.runUntil { ShadowToast.getTextOfLatestToast() == str(R.string.cmaf_door_opened) })
    }

    @Test
    fun aSavedDeviceIsEditedThenDeleted() {
        harness.start()
        harness.connectAdmin()
        val list = savedDevicesList()

        // The edit icon of the only saved row, the lock just connected.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_lock_edit_icon_layout).performClick()
        harness.host.run(200)
        val dialog = harness.dialogFragment().requireDialog()
        dialog.findViewById<EditText>(R.id.faapd_device_name).setText("Front door")
        dialog.findViewById<EditText>(R.id.faapd_password).setText("11223344")
        dialog.findViewById<Button>(R.id.faapd_save_edit_button).performClick()
        harness.host.run(300)

        // The saved row now carries the new name and password.
        assertEquals(listOf("Front door" to "11223344"), harness.storedDevices().map { it.alterName to it.password })
        assertEquals(str(R.string.cmaf_saved), ShadowToast.getTextOfLatestToast())
        assertTrue(rowTexts(list).single().contains("Front door"))

        // Another saved lock, shown after the screen resumes (as after a file picker).
        ILockAdminDatabase(harness.app).getMapper(DeviceModel::class.java).let { it as DeviceMapper }
            .save(DeviceModel().apply { uid = "00:11:22:33:44:66"; password = "55556666"; createdAt = 1L })
        // Nothing happens while away. The return lets the screen resume and reload the list.
        harness.leaveAndReturn {}
        assertTrue(harness.host.runUntil { list.adapter!!.itemCount == 2 })
        // The edited row is found by its text, because the order of the two rows is not assumed.
        val row = rowTexts(list).indexOfFirst { it.contains("Front door") }
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.item_lock_delete_icon_layout).performClick()
        harness.host.run(100)
        confirm()
        // Only the other lock remains stored after the delete is confirmed.
        assertEquals(listOf("00:11:22:33:44:66"), harness.storedDevices().map { it.uid })
        harness.host.run(300)
        assertTrue(rowTexts(list).single().contains("00:11:22:33:44:66"))
        assertEquals(str(R.string.cmaf_deleted), ShadowToast.getTextOfLatestToast())
    }

    private fun exportDevices(): File {
        // The fixed name the export writes in the app's files directory.
        val exported = File(harness.app.filesDir, "ilock-devices.json")
        click(R.id.frag_devices_backup_save_to_mem_btn, harness.fragment<DevicesFragment>().requireView())
        // Waits for both the dialog and the written file.
        assertTrue(harness.host.runUntil { harness.latestAlertDialog()?.isShowing == true && exported.exists() })
        // The file is already on disk, so the dialog is closed with its negative button.
        harness.latestAlertDialog()!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Copied to picked.json in the cache, so a later export that rewrites ilock-devices.json
        // does not change what the caller holds.
        return exported.copyTo(File(harness.app.cacheDir, "picked.json"), overwrite = true)
    }

    private fun importDevices(file: File) {
        click(R.id.frag_devices_backup_load_from_mem_btn, harness.fragment<DevicesFragment>().requireView())
        // Confirms the dialog the load button shows. Only after that is the picker started.
        confirm()
        val request = shadowOf(activity).nextStartedActivityForResult
        // The import picker is started with request code 4 inside a wrapper whose EXTRA_INTENT
        // carries GET_CONTENT.
        assertEquals(4, request.requestCode)
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        harness.leaveAndReturn {
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
    }

    @Test
    fun exportedDevicesAreImportedBackInPlaceOfTheList() {
        harness.start()
        harness.connectAdmin()
        // A copy of its own, since every export reuses picked.json and the next call would
        // overwrite it.
        val backup = exportDevices().copyTo(File(harness.app.cacheDir, "one.json"), overwrite = true)
        // The stored password must not appear in the exported bytes.
        assertFalse(String(backup.readBytes(), Charsets.ISO_8859_1).contains("12345678"))

        ILockAdminDatabase(harness.app).getMapper(DeviceModel::class.java).let { it as DeviceMapper }
            .save(DeviceModel().apply { uid = "00:11:22:33:44:66"; password = "55556666"; createdAt = 1L })
        // Exported while two locks are stored.
        val both = exportDevices()
        // Importing the one-lock backup replaces the list rather than merging, so one lock is
        // left.
        importDevices(backup)

        assertTrue(harness.host.runUntil { ShadowToast.getTextOfLatestToast() == str(R.string.cmaf_devices_loaded) })
        assertEquals(listOf("00:11:22:33:44:55" to "12345678"), harness.storedDevices().map { it.uid to it.password })
        assertTrue(harness.host.runUntil { savedDevicesList().adapter!!.itemCount == 1 })

        // A second import replaces the list the first one left.
        ShadowToast.reset()
        // The toast is reset first, so the wait below sees this import's toast and not the earlier
        // one.
        importDevices(both)
        assertTrue(harness.host.runUntil { ShadowToast.getTextOfLatestToast() == str(R.string.cmaf_devices_loaded) })
        assertEquals(2, harness.storedDevices().size)
        assertTrue(harness.host.runUntil { savedDevicesList().adapter!!.itemCount == 2 })
    }

    @Test
    fun aScannerRestoredWithTheActivityStopsListeningWhileHidden() {
        harness.start()
        // Recreating restores the scanner fragment into a new activity instance.
        harness.recreate()
        // The LiveData of the recreated activity's view model.
        val scannerState = activity.scannerViewModel.scannerState

        harness.open(ILockAdminActivity.MAIN_MENU_APPLICATION_SETTINGS)
        // While another screen is shown, the scanner has no observers on the state.
        assertFalse(scannerState.hasObservers())
        harness.open(ILockAdminActivity.MAIN_MENU_DEVICE_EXPLORER)
        assertTrue(scannerState.hasObservers())
    }

    @Test
    fun aDamagedFileIsNotImportedAndTheListIsKept() {
        harness.start()
        harness.connectAdmin()
        // Drops the last 5 bytes of the export, so a file of N bytes becomes N minus 5 and is cut
        // short.
        val damaged = exportDevices().apply { writeBytes(readBytes().copyOf(length().toInt() - 5)) }

        importDevices(damaged)

        // The load error toast shows, and the stored devices and the list keep the one lock.
        assertTrue(harness.host.runUntil { ShadowToast.getTextOfLatestToast() == str(R.string.cmaf_load_error) })
        assertEquals(listOf("00:11:22:33:44:55"), harness.storedDevices().map { it.uid })
        assertEquals(1, savedDevicesList().adapter!!.itemCount)
    }
}
