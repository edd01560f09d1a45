/*
 * Drives the Memory screen against a simulated lock preloaded with 45 keys, and loads dump files
 * of up to 40 other keys built by dumpFile. The list is read through the fragment's allItems,
 * which follow the active filter, and selection through the counter label. Dialogs are answered
 * with tapThenChoose, whose constants name the role each positive or neutral button plays. Files
 * come in through answerPicker, and writes are checked on harness.lock.keys; saved files are
 * loaded back to check the round trip.
 */
package ru.sylarix.ilock.admin.memory

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.sylarix.ilock.admin.AppHarness
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.device.memory.ILockMemoryFragment
import ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity
import ru.sylarix.ilock.util.key.CRC8Dallas
import java.io.File
import java.util.zip.CRC32

@RunWith(RobolectricTestRunner::class)
class MemoryTest {

    /**
     * keys() builds 45 lock keys starting at 0xA0 and 40 file keys starting at 0xB0, so the two
     * sets differ in their first byte.
     */
    private val lockKeys = keys(45, 0xA0)
    private val fileKeys = keys(40, 0xB0)
    /**
     * The harness starts its simulated lock holding lockKeys; screen is set in openMemory.
     */
    private val harness = AppHarness(lockKeys = lockKeys)
    private lateinit var screen: ILockMemoryFragment

    @After
    fun tearDown() = harness.stop()

    @Test
    fun readsEveryKeyFromTheLockAppendingOrReplacing() {
        openMemory()
        // A key of the app's own, so append and replace differ: append keeps it first, replace
        // drops it.
        createKey("0102030405060708")

        tapThenChoose(R.id.frag_memory_load_from_memory_btn, APPEND)
        assertTrue(harness.host.runUntil { listed().size == 46 })
        assertEquals(listOf("0102030405060708") + lockKeys.map(::hex), listed())

        readAllKeysFromLock()
        assertEquals(lockKeys.map(::hex), listed())
        // Keys read in replace mode all come in selected.
        assertEquals("Selected: 45 of 45", counter())
    }

    @Test
    fun loadsKeysFromADumpFileAppendingOrReplacing() {
        val dump = dumpFile(fileKeys.take(3))
        openMemory()
        createKey("0102030405060708")

        loadFile(dump, APPEND)
        assertTrue(harness.host.runUntil { listed().size == 4 })
        assertEquals(listOf("0102030405060708") + fileKeys.take(3).map(::hex), listed())

        loadFile(dump, REPLACE)
        assertTrue(harness.host.runUntil { listed().size == 3 })
        assertEquals(fileKeys.take(3).map(::hex), listed())
    }

    @Test
    fun writesTheSelectedKeysToTheLockAppendingOrReplacing() {
        openMemory()
        // Replaces the list with all 40 file keys; tapping row 0 then deselects fileKeys[0].
        loadFile(dumpFile(fileKeys), REPLACE)
        assertTrue(harness.host.runUntil { listed().size == 40 })
        tapRow(0)
        assertEquals("Selected: 39 of 40", counter())
        val selected = fileKeys.drop(1).map(::hex)

        tapThenChoose(R.id.frag_memory_load_to_memory_btn, APPEND)
        // Append adds the 39 selected keys after the lock's 45: 45 + 39 = 84.
        assertTrue(harness.host.runUntil { harness.lock.keys.size == 84 })
        assertEquals(lockKeys.map(::hex) + selected, harness.lock.keys.map(::hex))

        val jobs = harness.app.injector.coreComponent.provideJobManager()
        // Waits for the job manager to be free, so the replace write does not start while the
        // append is still running.
        assertTrue(harness.host.runUntil { !jobs.isBusy() })
        tapThenChoose(R.id.frag_memory_load_to_memory_btn, REPLACE)
        // Replace leaves only the 39 selected keys on the lock.
        assertTrue(harness.host.runUntil { harness.lock.keys.size == 39 })
        assertEquals(selected, harness.lock.keys.map(::hex))
    }

    @Test
    fun saysWhenTheLocksMemoryIsFull() {
        // With capacity 50, appending 40 keys to the 45 already stored would need 85 slots, more
        // than fits.
        harness.lock.capacity = 50
        openMemory()
        loadFile(dumpFile(fileKeys), REPLACE)
        assertTrue(harness.host.runUntil { listed().size == 40 })

        tapThenChoose(R.id.frag_memory_load_to_memory_btn, APPEND)

        assertTrue(harness.host.runUntil { dialogMessage() == "The key storage of the lock is full" })
        // The lock keeps exactly its 45 keys: none of the batch was written.
        assertEquals(45, harness.lock.keys.size)
    }

    @Test
    fun savesOrSharesTheSelectedKeysAsADumpFile() {
        openMemory()
        readAllKeysFromLock()
        tapRow(0)
        // Row 0 is deselected, so 44 keys are saved or shared.
        val selected = lockKeys.drop(1).map(::hex)

        tapThenChoose(R.id.frag_memory_load_save_as_btn, SHARE, "Save the selected keys to a file or share them")
        val share = shadowOf(harness.activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // Share sends memory.bin from filesDir as a content URI under the app's FileProvider
        // authority.
        assertEquals("content://ru.sylarix.ilock.admin.provider/files/memory.bin",
            share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        assertTrue(File(harness.app.filesDir, "memory.bin").isFile)

        tapThenChoose(R.id.frag_memory_load_save_as_btn, SAVE, "Save the selected keys to a file or share them")
        // A document the picker hands out as a content URI, served by a provider.
        val saved = File(harness.app.filesDir, "picked/memory.bin").apply { parentFile!!.mkdirs() }
        val picker = answerPicker(FileProvider.getUriForFile(harness.app, "ru.sylarix.ilock.admin.provider", saved))
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.action)
        assertEquals("memory.bin", picker.getStringExtra(Intent.EXTRA_TITLE))
        // An 8-byte header plus 44 keys of 8 bytes each: 8 + 44 * 8 = 360 bytes.
        assertTrue(harness.host.runUntil { saved.length() == 8L + 44 * 8 })
        assertTrue(harness.host.runUntil { ShadowToast.getTextOfLatestToast() == harness.activity.getString(R.string.sf_saved) })

        // Loading the saved file back must give exactly the 44 selected keys, in order.
        loadFile(saved, REPLACE)
        assertTrue(harness.host.runUntil { listed().size == 44 })
        assertEquals(selected, listed())
    }

    @Test
    fun refusesADamagedDumpFile() {
        val good = dumpFile(fileKeys.take(3))
        val damaged = dumpFile(fileKeys.take(3)).apply {
            // Bumps the last byte, which belongs to the last key, so the header's CRC-32 no longer
            // matches the data.
            writeBytes(readBytes().also { it[it.size - 1] = (it[it.size - 1] + 1).toByte() })
        }
        openMemory()
        createKey("0102030405060708")

        loadFile(damaged, REPLACE)
        harness.host.run(500)
        // The refused file leaves the list as it was.
        assertEquals(listOf("0102030405060708"), listed())

        // The screen still loads the next file.
        loadFile(good, REPLACE)
        assertTrue(harness.host.runUntil { listed().size == 3 })
    }

    @Test
    fun createsEditsAndDeletesAKeyInTheKeyDialog() {
        openMemory()
        createKey("0102030405060708")
        assertEquals("Key created", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("0102030405060708"), listed())

        createKey("0102030405060708")
        assertEquals("A key with this code already exists", ShadowToast.getTextOfLatestToast())
        // A duplicate leaves the create dialog open for another code.
        assertTrue(harness.dialogFragment().isVisible)
        harness.dialogFragment().requireDialog().findViewById<Button>(R.id.meme_create_close_button).performClick()
        harness.host.run(100)
        assertEquals(listOf("0102030405060708"), listed())
        createKey("2122232425262728")

        // An edit refused as a duplicate leaves the row's own code known.
        editKey("2122232425262728")
        assertEquals("A key with this code already exists", ShadowToast.getTextOfLatestToast())
        harness.dialogFragment().requireDialog().findViewById<Button>(R.id.meme_close_button).performClick()
        harness.host.run(100)
        createKey("0102030405060708")
        assertEquals("A key with this code already exists", ShadowToast.getTextOfLatestToast())
        harness.dialogFragment().requireDialog().findViewById<Button>(R.id.meme_create_close_button).performClick()
        harness.host.run(100)

        editKey("1112131415161718")
        // The edit changes the first row's code in place, keeping it ahead of 2122232425262728.
        assertTrue(harness.host.runUntil { listed() == listOf("1112131415161718", "2122232425262728") })
        assertEquals("Key changed", ShadowToast.getTextOfLatestToast())

        rowView(0).findViewById<android.view.View>(R.id.mem_action_edit_icon_layout).performClick()
        harness.host.run(100)
        // The edit dialog's delete button removes that row from the list.
        harness.dialogFragment().requireDialog().findViewById<Button>(R.id.meme_edit_delete_button).performClick()
        assertTrue(harness.host.runUntil { listed() == listOf("2122232425262728") })
        assertEquals("Key deleted", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun selectsFiltersCopiesAndDeletesKeys() {
        openMemory()
        readAllKeysFromLock()

        tapRow(0)
        assertEquals("Selected: 44 of 45", counter())
        val all = harness.view<TextView>(R.id.frag_memory_select_deselect_all_checkbox)
        all.performClick()
        assertTrue(harness.host.runUntil { counter() == "Selected: 45 of 45" })
        all.performClick()
        assertTrue(harness.host.runUntil { counter() == "Selected: 0 of 45" })

        // Lower-case a6b2 matches lockKeys[0x12], whose code ends A6B2 because its last byte is
        // 0xA0 + 0x12 = 0xB2. No other lock key has A6 followed by B2.
        harness.view<EditText>(R.id.frag_memory_search).setText("a6b2")
        assertTrue(harness.host.runUntil { listed() == listOf(hex(lockKeys[0x12])) })
        harness.view<android.view.View>(R.id.frag_memory_search_reset).performClick()
        assertTrue(harness.host.runUntil { listed().size == 45 })

        rowView(0).findViewById<android.view.View>(R.id.mem_action_buffer_icon_layout).performClick()
        val clipboard = harness.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard form separates bytes with dashes. Row 0 is lockKeys[0]: A0 to A6, then
        // 0xA0 + 0 in the last byte.
        assertEquals("A0-A1-A2-A3-A4-A5-A6-A0", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Key copied to the clipboard", ShadowToast.getTextOfLatestToast())

        tapRow(0)
        tapRow(1)
        // After deselecting all, rows 0 and 1 are the two selected keys the menu deletes.
        shadowOf(harness.activity).clickMenuItem(R.id.menu_mem_delete)
        harness.host.run(100)
        assertEquals("Delete 2 selected keys from the list?", dialogMessage())
        harness.latestAlertDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(harness.host.runUntil { listed().size == 43 })
        assertEquals(lockKeys.drop(2).map(::hex), listed())
    }

    @Test
    fun erasesAllKeysOnTheLock() {
        openMemory()
        // Once connected, the erase menu item is enabled.
        assertTrue(screen.eraseMenuItem.isEnabled)
        shadowOf(harness.activity).clickMenuItem(R.id.menu_mem_erase)
        harness.host.run(100)
        assertEquals("Erase every key stored in the lock?", dialogMessage())
        harness.latestAlertDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        assertTrue(harness.host.runUntil { harness.lock.keys.isEmpty() })
        assertTrue(harness.host.runUntil { ShadowToast.getTextOfLatestToast() == "Keys erased" })
    }

    @Test
    fun writesNothingWhenNoKeyIsSelected() {
        openMemory()
        loadFile(dumpFile(fileKeys.take(3)), REPLACE)
        assertTrue(harness.host.runUntil { listed().size == 3 })
        harness.view<TextView>(R.id.frag_memory_select_deselect_all_checkbox).performClick()
        assertTrue(harness.host.runUntil { counter() == "Selected: 0 of 3" })

        // Replace with an empty selection is refused, and the lock still holds all its keys.
        tapThenChoose(R.id.frag_memory_load_to_memory_btn, REPLACE)
        harness.host.run(300)

        assertEquals("Select at least one key to save", ShadowToast.getTextOfLatestToast())
        assertEquals(lockKeys.map(::hex), harness.lock.keys.map(::hex))
    }

    @Test
    fun underAFilterATapSelectsTheKeyShownAndANewKeyIsAdded() {
        openMemory()
        readAllKeysFromLock()
        harness.view<EditText>(R.id.frag_memory_search).setText("A6B2")
        assertTrue(harness.host.runUntil { listed().size == 1 })

        tapRow(0)
        assertEquals("Selected: 0 of 1", counter())
        // The new key contains A6B2, so it shows under the active filter.
        createKey("01020304A6B20000")
        assertTrue(harness.host.runUntil { listed().size == 2 })

        harness.view<android.view.View>(R.id.frag_memory_search_reset).performClick()
        assertTrue(harness.host.runUntil { listed().size == 46 })
        assertEquals(lockKeys.map(::hex) + "01020304A6B20000", listed())
        // Only lockKeys[0x12], the key tapped under the filter, is unselected. The new key is
        // selected and sits at the end of the full list.
        assertEquals(listOf(hex(lockKeys[0x12])), screen.allItems.filter { !it.selected }.map { hex(it.key.key) })
    }

    private fun openMemory() {
        harness.start()
        harness.connectAdmin()
        harness.open(ILockAdminActivity.MAIN_MENU_LOAD_MEMORY)
        screen = harness.fragment()
        // The read-from-lock button becomes enabled once the screen can reach the lock, and each
        // test starts from there.
        assertTrue(harness.host.runUntil { harness.view<Button>(R.id.frag_memory_load_from_memory_btn).isEnabled })
    }

    /** Reads the lock's 45 keys in place of the list and waits until all are listed. */
    private fun readAllKeysFromLock() {
        tapThenChoose(R.id.frag_memory_load_from_memory_btn, REPLACE)
        assertTrue(harness.host.runUntil { listed().size == 45 })
    }

    /**
     * Reads allItems rather than the RecyclerView, so rows not yet laid out still count; under a
     * filter it holds only the matching keys.
     */
    private fun listed(): List<String> = screen.allItems.map { hex(it.key.key) }

    private fun counter() = harness.view<TextView>(R.id.frag_memory_select_counter_label).text.toString()

    private fun dialogMessage() =
        harness.latestAlertDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Taps [buttonId], then [which] button of the dialog it opens (its message checked when given). */
    private fun tapThenChoose(buttonId: Int, which: Int, message: String? = null) {
        harness.view<Button>(buttonId).performClick()
        // Lets the dialog appear before its button is looked up; the later run lets the choice
        // take effect.
        harness.host.run(100)
        if (message != null) assertTrue(harness.host.runUntil { dialogMessage() == message })
        harness.latestAlertDialog()!!.getButton(which).performClick()
        harness.host.run(100)
    }

    private fun rowView(position: Int): android.view.View {
        val list = harness.view<RecyclerView>(R.id.frag_memory_recycler)
        // Waits until the row is laid out and has a view holder.
        assertTrue(harness.host.runUntil { list.findViewHolderForAdapterPosition(position) != null })
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun tapRow(position: Int) {
        val before = counter()
        rowView(position).performClick()
        // Waits until the counter text changes, so a tap that changes no selection fails here.
        assertTrue(harness.host.runUntil { counter() != before })
    }

    /** Opens the file picker for keys and picks [file] in it. */
    private fun loadFile(file: File, which: Int) {
        tapThenChoose(R.id.frag_memory_load_from_file_btn, which)
        answerPicker(Uri.fromFile(file))
    }

    /** The picker the app opened last answers with [uri]; returns the picker's intent. */
    private fun answerPicker(uri: Uri): Intent {
        val started = shadowOf(harness.activity).nextStartedActivityForResult
        assertNotNull(started)
        harness.leaveAndReturn {
            shadowOf(harness.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        val intent = started.intent
        // Returns the inner picker intent when the app wrapped it in a chooser, so callers can
        // check the picker's own action and title.
        return if (intent.action == Intent.ACTION_CHOOSER) intent.getParcelableExtra(Intent.EXTRA_INTENT)!! else intent
    }

    /** Opens the first row's key dialog and changes its code to [code]. */
    private fun editKey(code: String) {
        rowView(0).findViewById<android.view.View>(R.id.mem_action_edit_icon_layout).performClick()
        harness.host.run(100)
        val edit = harness.dialogFragment().requireDialog()
        edit.findViewById<EditText>(R.id.meme_code_input).setText(code)
        edit.findViewById<Button>(R.id.meme_edit_change_key_button).performClick()
        // Gives the dialog time to apply the change or show its refusal toast.
        harness.host.run(200)
    }

    private fun createKey(code: String) {
        shadowOf(harness.activity).clickMenuItem(R.id.menu_mem_create_new)
        harness.host.run(100)
        val dialog = harness.dialogFragment().requireDialog()
        dialog.findViewById<EditText>(R.id.meme_code_input).setText(code)
        dialog.findViewById<Button>(R.id.meme_create_create_button).performClick()
        harness.host.run(200)
    }

    /** A key file as memory.bin holds keys: an 8-byte header (CRC-8 of its rest, version 1, type 5F, data CRC-32), then the keys. */
    private fun dumpFile(keys: List<ByteArray>): File {
        // Keys are joined in order, so n keys give n * 8 bytes of data.
        val data = keys.fold(ByteArray(0)) { a, k -> a + k }
        val crc = CRC32().apply { update(data) }.value
        // Bytes 4 to 7 hold the CRC-32 low byte first; byte 0 stays 0 until the next line sets it.
        val header = byteArrayOf(0, 1, 0x5F, 0, crc.toByte(), (crc shr 8).toByte(), (crc shr 16).toByte(), (crc shr 24).toByte())
        // The CRC-8 covers bytes 1 to 7, CRC-32 included, so it has to be computed last.
        header[0] = CRC8Dallas(true).apply { update(header.copyOfRange(1, 8)) }.value.toByte()
        return File.createTempFile("keys", ".bin").apply { writeBytes(header + data) }
    }

    private fun keys(n: Int, first: Int): List<ByteArray> =
        (0 until n).map { i -> ByteArray(8) { b -> if (b == 7) (first + i).toByte() else (first + b).toByte() } }

    /**
     * Upper-case hex without separators, the form that listed() and the expected lists use.
     */
    private fun hex(k: ByteArray) = k.joinToString("") { "%02X".format(it) }

    private companion object {
        /**
         * In their own dialogs, append and save are the positive button, while replace and share
         * are the neutral one.
         */
        const val APPEND = AlertDialog.BUTTON_POSITIVE
        const val REPLACE = AlertDialog.BUTTON_NEUTRAL
        const val SAVE = AlertDialog.BUTTON_POSITIVE
        const val SHARE = AlertDialog.BUTTON_NEUTRAL
    }
}
