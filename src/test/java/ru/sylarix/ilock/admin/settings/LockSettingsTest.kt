/*
 * Drives the Lock settings screen and its dialogs through AppHarness against a simulated lock,
 * asserting on both the views and what the lock then holds. Each test calls openSettings first,
 * which starts the app, usually connects as admin and waits for the settings-loaded toast. The
 * steps that follow then click views, fill dialogs and advance the harness host until a toast, a
 * view text or a fragment state appears. The assertions read harness.lock for bytes, note,
 * password and keys, and harness.storedPassword() for what the app saved. tearDown stops the
 * harness and clears the spinner property set when the test instance is built.
 */
package ru.sylarix.ilock.admin.settings

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import ru.sylarix.ilock.admin.AppHarness
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.device.dfu.DFUFragment
import ru.sylarix.ilock.admin.mvp.device.settings.ILockSettingsFragment
import ru.sylarix.ilock.admin.mvp.device.settings.note.ILockNoteDialogFragment
import ru.sylarix.ilock.admin.mvp.device.settings.state.ILockStateFragment
import ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity
import ru.sylarix.ilock.device.util.DeviceNote
import ru.sylarix.ilock.view.ILockCommonIcons
import java.nio.charset.Charset

/**
 * The Lock settings screen and its dialogs, against the simulated lock.
 */
@RunWith(RobolectricTestRunner::class)
class LockSettingsTest {

    /**
     * Set only by openSettings, so every test must call it before tearDown reads this field.
     */
    private lateinit var harness: AppHarness

    init {
        // A real phone tells a spinner's listener of a selection on its next layout; Robolectric's
        // default tells it at once, in the middle of the screen filling its controls.
        System.setProperty(REAL_SPINNER, "true")
    }

    @After
    fun tearDown() {
        // Stops the app and simulated lock that openSettings started.
        harness.stop()
        // Clearing the property keeps the real-spinner behaviour from carrying over to later test
        // classes in the same JVM.
        System.clearProperty(REAL_SPINNER)
    }

    /** Starts the app, connects as admin and opens Lock settings, waiting for the settings read. */
    private fun openSettings(h: AppHarness, password: String = "12345678", connect: Boolean = true) {
        // Stored before anything can fail, so tearDown can still stop a harness whose start or
        // connect threw.
        harness = h
        h.start()
        if (connect) h.connectAdmin(password)
        h.open(ILockAdminActivity.MAIN_MENU_DEVICE_SETTINGS)
        // Without a connection no settings-loaded toast is awaited; the screen is checked as it
        // first appears.
        if (connect) waitForToast("Settings loaded from the lock")
    }

    private fun waitForToast(text: String) {
        // runUntil returns false on timeout; the message shows the toast that came instead, to
        // tell a wrong text from no toast.
        assertTrue("no toast \"$text\", last: ${ShadowToast.getTextOfLatestToast()}",
            harness.host.runUntil { ShadowToast.showedToast(text) })
        // Gives the UI updates posted alongside the toast time to reach the views before the
        // assertions read them.
        harness.host.run(100)
    }

    private fun text(id: Int) = harness.view<TextView>(id).text.toString()

    private fun click(id: Int) {
        harness.view<View>(id).performClick()
        // The 200 of host time lets work posted by the click reach the screen before the next
        // step.
        harness.host.run(200)
    }

    /**
     * Looks in the dialog of whatever dialog fragment the harness finds now; the view type comes
     * from the caller, as in inDialog<EditText>.
     */
    private fun <V : View> inDialog(id: Int): V = harness.dialogFragment().requireDialog().findViewById(id)

    @Test
    fun showsTheLocksSettingsWithItsBytesAndBits() {
        // key collect, Wiegand, LED inversion, lock inversion; trigger, show read key; open 17 s
        openSettings(AppHarness(lockSettings = byteArrayOf(0x8B.toByte(), 0x05, 0x00, 0x00, 17)))
        // Turning on extended options makes the developer block visible, which holds the
        // bytes-and-bits rows asserted below.
        harness.activity.extendedOptionsLiveData.value = true
        harness.host.run(200)

        fun on(id: Int) = harness.view<CompoundButton>(id).isChecked
        assertTrue(on(R.id.frag_devs_collect_switch))
        assertTrue(on(R.id.frag_devs_wiegand_switch))
        assertFalse(on(R.id.frag_devs_collector_inversion_switch))
        assertTrue(on(R.id.frag_devs_led_inversion_switch))
        assertFalse(on(R.id.frag_devs_closed_door_sensor_switch))
        assertFalse(on(R.id.frag_devs_beep_switch))
        assertTrue(on(R.id.frag_devs_inversion_mode_switch))
        assertTrue(on(R.id.frag_devs_trigger_mode_switch))
        assertFalse(on(R.id.frag_devs_user_auth_switch))
        assertTrue(on(R.id.frag_devs_user_show_read_key_switch))
        assertFalse(on(R.id.frag_devs_allow_ignore_pass_on_pins_shorten))
        // position 1: one-second impulse (bit 4 clear)
        assertEquals(1, harness.view<Spinner>(R.id.frag_devs_open_collector_impulse_selector).selectedItemPosition)
        assertEquals("17", text(R.id.frag_devs_open_door_time_et))
        assertEquals(View.VISIBLE, harness.view<View>(R.id.frag_devs_developer_settings).visibility)
        // The fifth byte, 17 open seconds, is shown in hex as 11.
        assertEquals("Bytes: 8B-05-00-00-11", text(R.id.frag_devs_bytes_and_bits_title))
        // Each byte is written as eight binary digits followed by a space, so the text ends in a
        // space: 0x8B gives 10001011 and 17 gives 00010001.
        assertEquals("Bits: 10001011 00000101 00000000 00000000 00010001 ", text(R.id.frag_devs_bytes_and_bits_description))
    }

    @Test
    fun warnsWithoutASecureSession() {
        // No admin session is opened, so the screen should show its warning instead of the
        // controls.
        openSettings(AppHarness(), connect = false)

        assertEquals(View.VISIBLE, harness.view<View>(R.id.frag_devs_warning_layout).visibility)
        assertEquals(View.GONE, harness.view<View>(R.id.frag_devs_main_layout).visibility)
        // isShown is false because the controls sit inside the main layout, which is gone.
        assertFalse(harness.view<View>(R.id.frag_devs_collect_switch).isShown)
        assertFalse(harness.view<View>(R.id.frag_devs_save_to_device_btn).isShown)
    }

    @Test
    fun savesChangedSwitchesAndOpenTimeToTheLock() {
        openSettings(AppHarness())

        // From the starting bytes 40-0A-00-00-05, these two toggles and the new time give
        // 01-0A-00-00-2A, which is the array asserted below (42 = 0x2A).
        click(R.id.frag_devs_collect_switch)
        click(R.id.frag_devs_beep_switch)
        harness.view<EditText>(R.id.frag_devs_open_door_time_et).setText("42")
        // The save button is enabled only once something differs from what was read.
        assertTrue(harness.view<View>(R.id.frag_devs_save_to_device_btn).isEnabled)
        click(R.id.frag_devs_save_to_device_btn)

        waitForToast("Settings saved to the lock")
        assertArrayEquals(byteArrayOf(0x01, 0x0A, 0x00, 0x00, 42), harness.lock.settings)
    }

    @Test
    fun aSaveTheLockRefusesShowsTheRefusal() {
        openSettings(AppHarness())
        // Makes the simulated lock reject the next write, so the app has to report the refusal.
        harness.lock.refuseSave = true

        click(R.id.frag_devs_collect_switch)
        click(R.id.frag_devs_save_to_device_btn)

        waitForToast("The lock refused the operation")
        // The refused write leaves the lock with the same bytes it started with.
        assertArrayEquals(byteArrayOf(0x40, 0x0A, 0x00, 0x00, 0x05), harness.lock.settings)
    }

    @Test
    fun idRowCopiesTheAddressAndFirmwareRowShowsTheVersionAndOpensFirmware() {
        openSettings(AppHarness())

        click(R.id.frag_devs_device_id_layout)
        val clipboard = harness.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The ID row copies the lock's address to the clipboard as plain text.
        assertEquals("00:11:22:33:44:55", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // the stand-in server offers 1.03; the lock runs 1.02
        assertTrue(harness.host.runUntil { text(R.id.frag_devs_fmw_version_description) == "Firmware 1.02: an update is available" })
        // An available update is shown in the error colour.
        assertEquals(ILockCommonIcons.COLOR_ERROR, harness.view<TextView>(R.id.frag_devs_fmw_version_description).currentTextColor)

        click(R.id.frag_devs_fmw_version_layout)
        assertTrue(harness.host.runUntil { harness.fragment<DFUFragment>().isVisible })
    }

    /** Opens the note dialog, writes [note] in the charset at [charsetPosition] and waits for the dialog to close. */
    private fun changeNote(note: String, charsetPosition: Int) {
        click(R.id.frag_devs_device_note_layout)
        // The dialog instance is captured now so the wait below checks that same fragment leaving,
        // not whichever dialog is current.
        val dialog = harness.fragment<ILockSettingsFragment>().childFragmentManager.fragments
            .filterIsInstance<ILockNoteDialogFragment>().single()
        inDialog<EditText>(R.id.fnd_note).setText(note)
        inDialog<Spinner>(R.id.fnd_charset_selector).setSelection(charsetPosition)
        // With the real-spinner property the charset listener fires on the next layout, so the
        // host runs before saving.
        harness.host.run(100)
        inDialog<View>(R.id.fnd_save_button).performClick()
        assertTrue("the note dialog stays open, last toast: ${ShadowToast.getTextOfLatestToast()}",
            harness.host.runUntil { !dialog.isAdded })
        harness.host.run(200)
    }

    @Test
    fun changesTheNoteInTheChosenCharset() {
        openSettings(AppHarness())

        changeNote("Склад 2", 1) // windows-1251

        // The stored note is one leading byte followed by the text encoded in windows-1251.
        assertArrayEquals(byteArrayOf(-125) + "Склад 2".toByteArray(Charset.forName("windows-1251")), harness.lock.note)
        assertEquals("Склад 2", text(R.id.frag_devs_device_note_icon_description))
    }

    @Test
    fun aNoteTooLongForTheLockIsNotWrittenAndTheDialogStays() {
        openSettings(AppHarness())

        click(R.id.frag_devs_device_note_layout)
        // Forty characters; the lock's rejection keeps the dialog open and the note empty.
        inDialog<EditText>(R.id.fnd_note).setText("x".repeat(40))
        inDialog<View>(R.id.fnd_save_button).performClick()

        waitForToast("Failed to write the note")
        assertTrue(harness.fragment<ILockNoteDialogFragment>().isAdded)
        // The harness lock starts with an empty note, and nothing was written to it.
        assertArrayEquals(ByteArray(0), harness.lock.note)
    }

    @Test
    fun changesTheAdminPasswordAndTheNextConnectionNeedsIt() {
        openSettings(AppHarness())

        click(R.id.frag_devs_device_pwd_layout)
        inDialog<EditText>(R.id.npwd_password).setText("87654321")
        inDialog<CompoundButton>(R.id.npwd_update_stored_password).isChecked = true
        // With a new password and both boxes ticked, the change button becomes enabled, which the
        // assertion below checks before the click.
        inDialog<CompoundButton>(R.id.npwd_update_stored_password_i_know).isChecked = true
        harness.host.run(100)
        assertTrue(inDialog<View>(R.id.npwd_new_password_button).isEnabled)
        inDialog<View>(R.id.npwd_new_password_button).performClick()

        waitForToast("Password changed")
        assertEquals("87654321", harness.lock.password)
        assertEquals("87654321", harness.storedPassword())

        // The close-connection button used by disconnect lives on the device explorer screen.
        harness.open(ILockAdminActivity.MAIN_MENU_DEVICE_EXPLORER)
        disconnect()
        harness.connectAdmin("87654321")
        assertTrue(harness.connection.value!!.isSecureConnectionEstablished)

        disconnect()
        // No session is expected with the old password, so the call does not wait for one; the
        // host runs 3 s before the check.
        harness.connectAdmin("12345678", waitForSession = false)
        harness.host.run(3_000)
        // A missing connection value counts as no secure session.
        assertFalse(harness.connection.value?.isSecureConnectionEstablished ?: false)
    }

    private fun disconnect() {
        click(R.id.fscan_close_connection_button)
        // A null connection also satisfies the wait, since null is not equal to true.
        assertTrue(harness.host.runUntil { harness.connection.value?.isConnected != true })
        harness.host.run(500)
    }

    @Test
    fun resetsPasswordNoteSettingsAndKeysToTheDefaultPattern() {
        // Every part starts away from the reset pattern, and the session uses the lock's
        // non-default password.
        openSettings(
            AppHarness(
                lockKeys = listOf(ByteArray(8) { (it + 1).toByte() }, ByteArray(8) { (it + 0x10).toByte() }),
                lockNote = DeviceNote.deviceNoteForString("Office", Charsets.UTF_8).toByteArray(),
                lockSettings = byteArrayOf(0x8B.toByte(), 0x05, 0x00, 0x00, 17),
                lockPassword = "87654321"
            ),
            password = "87654321"
        )

        click(R.id.frag_devs_device_reset_layout)
        inDialog<View>(R.id.frd_reset_button).performClick()

        waitForToast("The lock is reset")
        assertEquals("12345678", harness.lock.password)
        // The reset note is one leading byte followed by "iLock" encoded in UTF-8.
        assertArrayEquals(byteArrayOf(-126) + "iLock".toByteArray(), harness.lock.note)
        assertArrayEquals(byteArrayOf(0x40, 0x0A, 0x00, 0x00, 0x05), harness.lock.settings)
        assertTrue(harness.lock.keys.isEmpty())
        assertEquals("12345678", harness.storedPassword())
        assertEquals("iLock", text(R.id.frag_devs_device_note_icon_description))
        // the session goes on under the reset password
        click(R.id.frag_devs_device_pwd_layout)
        // The old-password field is prefilled with the reset password, which shows that the
        // session switched to it.
        assertEquals("12345678", inDialog<EditText>(R.id.npwd_password_old).text.toString())
    }

    @Test
    fun ioStateShowsTheLinesRefreshesOnGetAndClosesWhenTheSessionDrops() {
        openSettings(AppHarness())

        click(R.id.frag_devs_device_io_layout)
        assertTrue(harness.host.runUntil { harness.fragment<ILockStateFragment>().isVisible })
        waitForToast("State loaded")
        assertEquals("OK (0x00)", text(R.id.frag_io_state_mem_state))
        assertEquals("Closed", text(R.id.frag_io_state_door_state))
        assertEquals("Pressed", text(R.id.frag_io_state_button_pressed))
        assertEquals("Closed", text(R.id.frag_io_state_door_sensor))
        assertEquals("On", text(R.id.frag_io_state_tm))
        assertEquals("On", text(R.id.frag_io_state_wiegand0))
        assertEquals("Off", text(R.id.frag_io_state_wiegand1))

        // New line states for the lock to report on the next Get.
        harness.lock.ioLines = byteArrayOf(0x01, 0x01, 0x00, 0x01, 0x00, 0x01, 0x01, 0x01)
        click(R.id.frag_io_state_get_button)
        assertTrue(harness.host.runUntil { text(R.id.frag_io_state_button_pressed) == "Released" })
        assertEquals("Open", text(R.id.frag_io_state_door_sensor))
        assertEquals("Off", text(R.id.frag_io_state_tm))
        assertEquals("Off", text(R.id.frag_io_state_wiegand0))
        assertEquals("On", text(R.id.frag_io_state_wiegand1))

        // Stopping the simulated lock drops the session, which should close the state screen and
        // return to settings.
        harness.lock.stop()
        waitForToast("No connection or no admin session with the lock")
        assertTrue(harness.host.runUntil { harness.fragment<ILockSettingsFragment>().isVisible })
        assertFalse(harness.fragment<ILockStateFragment>().isVisible)
    }

    private companion object {
        /**
         * The Robolectric property that is set in the init block and cleared in tearDown.
         */
        const val REAL_SPINNER = "robolectric.useRealSpinnerSelection"
    }
}
