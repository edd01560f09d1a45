/*
 * Robolectric tests of the patterns screen, run through AppHarness against a simulated lock. A
 * pattern is read from the lock or from a picked document and shown as HTML in a WebView. It can
 * then be saved or shared as an encrypted file, or chosen parts of it written back to the lock.
 * Each test opens the screen with openPatterns, taps buttons through tap, and waits with
 * harness.host.runUntil on the page, a toast or a dialog. The harness is lazy and reads lockKeys
 * and lockNote when first used, so any change to lockNote must come before openPatterns. Pickers
 * are answered by answerPicker, which hands a result back while the harness leaves the activity
 * and returns to it.
 */
package ru.sylarix.ilock.admin.patterns

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.sylarix.ilock.admin.AppHarness
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.device.clone.restore.ILockRestoreDialogFragment
import ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity
import ru.sylarix.ilock.device.util.DeviceNote
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class PatternsTest {

    /** More keys than one answer of the lock carries. */
    private val lockKeys = (1..40).map { i -> ByteArray(8) { b -> if (b == 7) i.toByte() else (0x10 + b).toByte() } }
    /**
     * It is a var so a test can replace it before the lazy harness is first built.
     * aLockWithoutANoteIsReadWithAnEmptyNote sets it to an empty array.
     */
    private var lockNote = note("Front door")
    /**
     * Lazy, so lockKeys and lockNote are read only when a test first touches the harness, after
     * any change the test made to them.
     */
    private val harness by lazy { AppHarness(lockKeys = lockKeys, lockNote = lockNote) }

    /** A pattern as another phone saved it: its file is the pattern's JSON, AES-encrypted. */
    private val fileKeys = listOf(ByteArray(8) { (0xA0 + it).toByte() }, ByteArray(8) { (0xB0 + it).toByte() })
    private val patternFile: ByteArray by lazy {
        // Each key becomes a quoted Base64 string and the strings are joined with commas, so two
        // keys fill the keys array with two entries.
        val keys = fileKeys.joinToString(",") { "\"" + Base64.getEncoder().encodeToString(it) + "\"" }
        // The password, note text and keys all differ from what the lock starts with, so the write
        // test can see each of them change.
        val json = """{"password":"87654321","note":{"encoding":-126,"note":"Back gate"},
            "settings":{"key-collect":true,"wiegand":false,"door-open-time":9,"collector-inversion":false,
            "collector-impulse-duration":false,"led-inversion":false,"door-closed-sensor":false,"beep":true,
            "lock-inversion":false,"trigger":false,"user-authorization":true,"user-show-read-key":false,
            "allow-ignore-password-on-shorten-pins":true},"keys":[$keys]}"""
        // AES in ECB mode with PKCS5 padding, so the output length is the JSON length rounded up
        // to the next multiple of 16 bytes.
        Cipher.getInstance("AES/ECB/PKCS5Padding")
            .apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(ByteArray(16), "AES")) }
            .doFinal(json.toByteArray())
    }

    /**
     * JUnit builds a new PatternsTest for each test, so each test has its own harness, and this
     * stops it.
     */
    @After
    fun tearDown() = harness.stop()

    /**
     * Encodes the text with the default device encoding. These are the same kind of bytes the
     * harness is given as the lock's note, and the write test compares against them.
     */
    private fun note(text: String) = DeviceNote.deviceNoteForString(text, DeviceNote.DEFAULT_ENCODING).toByteArray()

    /**
     * Uppercase two-digit hex, so lists of keys compare by value rather than by array identity.
     */
    private fun hex(k: ByteArray) = k.joinToString("") { "%02X".format(it) }

    private fun str(id: Int) = harness.activity.getString(id)

    /**
     * Null while no toast has been shown.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * remember is passed on to connectAdmin. With false the lock is left out of the saved devices,
     * and aLockThatIsNotSavedTakesThePatternAndReadsBackItsPassword checks that afterwards.
     */
    private fun openPatterns(remember: Boolean = true) {
        harness.start()
        harness.connectAdmin(remember = remember)
        harness.open(ILockAdminActivity.MAIN_MENU_PATTERNS)
    }

    /**
     * The HTML last loaded into the pattern WebView, or null if nothing was loaded.
     * refusesAFileThatIsNotAPattern relies on that null.
     */
    private fun page(): String? =
        shadowOf(harness.view<WebView>(R.id.frag_patterns_about_pattern_layout)).lastLoadDataWithBaseURL?.data

    private fun tap(id: Int) {
        harness.view<Button>(id).performClick()
        // Gives queued work a short run so the click's effects have started before the caller
        // looks.
        harness.host.run(50)
    }

    private fun readFromLock(): String {
        // Snapshot taken before the tap. The wait ends only when the page differs from it, so a
        // page already showing is not taken for the fresh read.
        val before = page()
        tap(R.id.frag_patterns_load_from_device_btn)
        assertTrue(harness.host.runUntil { page() != before })
        return page()!!
    }

    /** A document a file picker hands out, as a documents provider serves it. */
    private fun document(name: String, bytes: ByteArray): Uri =
        Uri.parse("content://com.android.providers.downloads.documents/document/$name").also { uri ->
            shadowOf(harness.app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
        }

    /** Answers the activity the app started for a result, while the app waits behind it. */
    private fun answerPicker(expectedAction: String, uri: Uri) {
        // The latest activity started for a result. A chooser wraps the real intent in
        // EXTRA_INTENT, so the action is read from there when it is present and from the intent
        // itself otherwise.
        val picker = shadowOf(harness.activity).nextStartedActivityForResult
        val action = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.action ?: picker.intent.action
        assertEquals(expectedAction, action)
        // The result is delivered while the activity is away and coming back, as when a real
        // picker closes.
        harness.leaveAndReturn {
            shadowOf(harness.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
    }

    /** Taps Load from file and picks [uri]. */
    private fun loadFile(uri: Uri) {
        tap(R.id.frag_patterns_load_from_file_btn)
        answerPicker(Intent.ACTION_GET_CONTENT, uri)
    }

    /**
     * The restore dialog fragment that the load-to-device button opens.
     */
    private fun restoreDialog(): ILockRestoreDialogFragment = harness.fragment()

    private fun <V : android.view.View> inRestoreDialog(id: Int): V = restoreDialog().requireView().findViewById(id)!!

    /** Taps Save as and waits for the Save/Share dialog; returns the file it made. */
    private fun saveAs(): Pair<AlertDialog, File> {
        // The dialog showing before the tap. The wait compares by identity against it, so a dialog
        // left over from earlier does not end the wait.
        val before = harness.latestAlertDialog()
        tap(R.id.frag_patterns_save_as_btn)
        assertTrue(harness.host.runUntil { harness.latestAlertDialog().let { it !== before && it!!.isShowing } })
        // The test expects Save as to have written ilock-pattern.json in the app's files
        // directory.
        return harness.latestAlertDialog()!! to File(harness.app.filesDir, "ilock-pattern.json")
    }

    @Test
    fun readsThePatternFromTheLock() {
        openPatterns()
        val page = readFromLock()

        assertTrue(page, page.contains("<b>Source type: </b>iLock"))
        assertTrue(page, page.contains("<b>Password: </b>12345678"))
        assertTrue(page, page.contains("<b>Note: </b>Front door"))
        assertTrue(page, page.contains("<b>Door open time, s: </b>5<br><b>Open collector inversion: </b>off"))
        assertTrue(page, page.contains("<b>Beep: </b>on"))
        assertTrue(page, page.contains("<b>Keys: </b>40<br><b>Key1: </b>10 11 12 13 14 15 16 01<br>" +
                "<b>Key2: </b>10 11 12 13 14 15 16 02<br>"))
        // endsWith proves key 40 is the last entry and nothing follows it.
        assertTrue(page, page.endsWith("<b>Key40: </b>10 11 12 13 14 15 16 28"))
        assertEquals(str(R.string.ip_pattern_loaded_fron_ilock), toast())
    }

    @Test
    fun aLockWithoutANoteIsReadWithAnEmptyNote() {
        lockNote = ByteArray(0)
        openPatterns()
        val page = readFromLock()

        // An empty note still prints its label followed by a space.
        assertTrue(page, page.contains("<b>Note: </b> "))
        assertEquals(str(R.string.ip_pattern_loaded_fron_ilock), toast())
    }

    @Test
    fun savesThePatternAsItsEncryptedFileAndLoadsItBack() {
        openPatterns()
        val read = readFromLock()
        val (dialog, file) = saveAs()
        val saved = file.readBytes()
        // ISO-8859-1 maps every byte to one char, so the search covers all bytes. The lock's plain
        // password must not appear in the saved file.
        assertFalse(String(saved, Charsets.ISO_8859_1).contains("12345678"))

        val document = Uri.parse("content://com.android.providers.downloads.documents/document/lock.json")
        val written = ByteArrayOutputStream()
        // Whatever is written to the created document lands in written, so the exported bytes can
        // be compared with the file on disk.
        shadowOf(harness.app.contentResolver).registerOutputStream(document, written)
        // The positive button leads to a create-document picker, which is answered below.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        harness.host.run(50)
        answerPicker(Intent.ACTION_CREATE_DOCUMENT, document)
        assertTrue(harness.host.runUntil { toast() == str(R.string.sf_saved) })
        assertArrayEquals(saved, written.toByteArray())

        loadFile(document("lock.json", written.toByteArray()))
        assertTrue(harness.host.runUntil { toast() == str(R.string.ip_pattern_loaded) })
        val loaded = page()!!
        assertTrue(loaded, loaded.contains("<b>Source type: </b>file<br><b>Source: </b>lock.json"))
        // Everything from the password onward must match what was read from the lock. Only the
        // source lines differ.
        assertEquals(read.substringAfter("<b>Password"), loaded.substringAfter("<b>Password"))
    }

    @Test
    fun sharesThePatternFile() {
        openPatterns()
        readFromLock()
        val (dialog, file) = saveAs()
        // The neutral button sends the share intent checked below.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        harness.host.run(50)

        val share = shadowOf(harness.activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The app's file provider serves the file under this address.
        val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // Querying the shared uri checks that the provider reports the saved file's name and size.
        harness.app.contentResolver.query(uri, null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(file.name, it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
            assertEquals(file.length(), it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE)))
        }
    }

    @Test
    fun refusesAFileThatIsNotAPattern() {
        openPatterns()
        loadFile(document("notes.txt", "Buy milk and bread".toByteArray()))

        assertTrue(harness.host.runUntil { toast() == str(R.string.ip_load_from_file_error) })
        // Nothing was loaded, so the page stays null and Save as stays disabled.
        assertNull(page())
        assertFalse(harness.view<Button>(R.id.frag_patterns_save_as_btn).isEnabled)
    }

    @Test
    fun writesTheChosenPartsOfAPatternToTheLock() {
        openPatterns()
        // Settings captured before the write, so they can be compared after it.
        val lockSettings = harness.lock.settings
        loadFile(document("gate.json", patternFile))
        assertTrue(harness.host.runUntil { toast() == str(R.string.ip_pattern_loaded) })

        tap(R.id.frag_patterns_load_to_device_btn)
        // Clicking toggles the settings checkbox. The assertions below expect the settings to stay
        // as they were, while the password, note and keys change.
        inRestoreDialog<CheckBox>(R.id.iprd_restore_settings_checkbox).performClick()
        inRestoreDialog<Button>(R.id.iprd_restore_button).performClick()
        assertTrue(harness.host.runUntil { toast() == str(R.string.ipr_success) })

        assertEquals("87654321", harness.lock.password)
        assertArrayEquals(note("Back gate"), harness.lock.note)
        assertEquals(fileKeys.map { hex(it) }, harness.lock.keys.map { hex(it) })
        assertArrayEquals(lockSettings, harness.lock.settings)
        // The stored password of the saved lock follows the new one.
        assertEquals("87654321", harness.storedPassword())
    }

    @Test
    fun aLockThatIsNotSavedTakesThePatternAndReadsBackItsPassword() {
        openPatterns(remember = false)
        loadFile(document("gate.json", patternFile))
        assertTrue(harness.host.runUntil { toast() == str(R.string.ip_pattern_loaded) })
        tap(R.id.frag_patterns_load_to_device_btn)
        inRestoreDialog<Button>(R.id.iprd_restore_button).performClick()
        assertTrue(harness.host.runUntil { toast() == str(R.string.ipr_success) })
        // Accepts a dialog if one is still showing after the write. With none, the chain does
        // nothing.
        harness.latestAlertDialog()?.takeIf { it.isShowing }?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()

        val page = readFromLock()
        assertTrue(page, page.contains("<b>Password: </b>87654321"))
        // The lock was connected with remember false, so nothing is stored even after the write.
        assertTrue(harness.storedDevices().isEmpty())
    }

    @Test
    fun aLockThatRefusesToSaveFailsTheWriteAtTheNote() {
        openPatterns()
        loadFile(document("gate.json", patternFile))
        assertTrue(harness.host.runUntil { toast() == str(R.string.ip_pattern_loaded) })
        // Set after the file has loaded, so only the write is refused.
        harness.lock.refuseSave = true

        tap(R.id.frag_patterns_load_to_device_btn)
        inRestoreDialog<Button>(R.id.iprd_restore_button).performClick()
        assertTrue(harness.host.runUntil { toast() == str(R.string.ipr_error) })

        val error = harness.latestAlertDialog()!!
        // The error names the note step. The note keeps its old bytes and the restore dialog stays
        // open.
        assertEquals(str(R.string.pr_failed_to_update_note), error.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertArrayEquals(lockNote, harness.lock.note)
        assertTrue(restoreDialog().requireDialog().isShowing)
    }
}
