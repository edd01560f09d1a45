/*
 * Presents keys to the simulated lock and drives the Journal screen through AppHarness, reading
 * rows from the RecyclerView's bound view holders and selection from the counter text. Each wait
 * helper first runs the host until the expected state appears and then asserts it, so a timeout
 * fails with the actual rows or counter in its message. openJournalWithKeys records events both
 * before the Journal is opened and while it is open. New events show as selected, as the first
 * test's count of 2 of 2 checks.
 */
package ru.sylarix.ilock.admin.journal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.ConfigurationCompat
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.text.DateFormat
import org.junit.After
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
import ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity

/** The Journal screen: key reads the lock reports, listed, selected, deleted, saved and added to Memory. */
@RunWith(RobolectricTestRunner::class)
class JournalTest {

    private val harness = AppHarness()

    @After
    fun tearDown() = harness.stop()

    /**
     * Two 8-byte keys, and how each row shows them: upper-case hex bytes separated by spaces.
     */
    private val key1 = byteArrayOf(0x01, 0x23, 0x45, 0x67, 0x89.toByte(), 0xAB.toByte(), 0xCD.toByte(), 0xEF.toByte())
    private val key2 = byteArrayOf(0x10, 0x20, 0x30, 0x40, 0x50, 0x60, 0x70, 0x80.toByte())
    private val hex1 = "01 23 45 67 89 AB CD EF"
    private val hex2 = "10 20 30 40 50 60 70 80"

    private val journal get() = harness.view<RecyclerView>(R.id.frag_journal_recycler)
    private val counter get() = harness.view<TextView>(R.id.frag_journal_select_counter_label).text.toString()

    /**
     * Reads textId from each row that has a bound view holder. mapNotNull skips rows not yet laid
     * out, so a list still laying out yields fewer strings than items, and the callers' waits
     * retry until it catches up.
     */
    private fun rows(list: RecyclerView, textId: Int): List<String> =
        (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { position ->
            list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(textId)?.text?.toString()
        }

    /** The key of each row, as the row shows it. */
    private fun journalRows() = rows(journal, R.id.journal_event_message)

    private fun waitForJournal(vararg expected: String) {
        // The runUntil result is ignored; the assertEquals after it fails with the expected and
        // actual rows side by side.
        harness.host.runUntil { journalRows() == expected.toList() }
        assertEquals(expected.toList(), journalRows())
    }

    private fun waitForCounter(expected: String) {
        harness.host.runUntil { counter == expected }
        assertEquals(expected, counter)
    }

    private fun tapRow(position: Int) {
        journal.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Runs the host so the selection change reaches the counter before the next step.
        harness.host.run(300)
    }

    private fun click(buttonId: Int) {
        harness.view<TextView>(buttonId).performClick()
        harness.host.run(300)
    }

    /** Connects, reads [before] at the lock on the Devices screen, opens the Journal, reads [after] there. */
    private fun openJournalWithKeys(before: List<ByteArray>, after: List<ByteArray>) {
        harness.start()
        harness.connectAdmin()
        before.forEach { harness.lock.presentKey(it) }
        // Lets the first keys' events be recorded before the Journal opens.
        harness.host.run(300)
        harness.open(ILockAdminActivity.MAIN_MENU_JOURNAL)
        after.forEach { harness.lock.presentKey(it) }
    }

    private fun openJournalWithTwoKeys() {
        openJournalWithKeys(listOf(key1), listOf(key2))
        waitForJournal(hex1, hex2)
    }

    @Test
    fun keysReadAtTheLockAreListedSelectableAndFiltered() {
        openJournalWithTwoKeys()
        waitForCounter("Selected: 2 of 2")

        tapRow(0)
        waitForCounter("Selected: 1 of 2")
        // Tapping a selected row deselects it, so key1's checkbox is now clear.
        assertFalse(journal.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.journal_item_checkbox).isChecked)

        click(R.id.frag_journal_select_deselect_all_checkbox)
        waitForCounter("Selected: 2 of 2")
        click(R.id.frag_journal_select_deselect_all_checkbox)
        waitForCounter("Selected: 0 of 2")

        // The query 1020 has no spaces, yet it matches only key2's row, shown as 10 20 ..., so the
        // filter does not go by the spaced text. The counter then counts only the listed rows.
        harness.view<EditText>(R.id.frag_journal_search).setText("1020")
        waitForJournal(hex2)
        waitForCounter("Selected: 0 of 1")
    }

    @Test
    fun deletesTheSelectedEvents() {
        openJournalWithTwoKeys()
        tapRow(0)
        waitForCounter("Selected: 1 of 2")

        // Only key2 is selected after tapping row 0, so deleting leaves key1.
        click(R.id.frag_journal_delete_btn)

        waitForJournal(hex1)
        assertEquals("Events deleted", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun savesTheSelectedEventsAsTheJournalText() {
        val key3 = byteArrayOf(0x7F, 0x00, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66)
        // Rounded down to a whole second because the saved dates have only second precision. A
        // start at 12:00:05.700 becomes 12:00:05.000, which is where a line written as 12:00:05
        // parses back to, so the check does not reject it.
        val readFrom = System.currentTimeMillis() / 1000 * 1000
        openJournalWithKeys(listOf(key1), listOf(key2, key3))
        waitForJournal(hex1, hex2, "7F 00 11 22 33 44 55 66")
        val readUntil = System.currentTimeMillis()
        tapRow(0)
        // Tapping row 0 deselects key1, leaving key2 and key3 to save.
        waitForCounter("Selected: 2 of 3")

        click(R.id.frag_journal_load_save_as_btn)
        assertTrue(harness.host.runUntil { harness.latestAlertDialog()?.isShowing == true })
        // Confirms the save dialog, after which the app starts an ACTION_CREATE_DOCUMENT picker.
        harness.latestAlertDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        harness.host.run(100)
        val picker = shadowOf(harness.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.action)
        assertEquals("ilock-journal.txt", picker.intent.getStringExtra(Intent.EXTRA_TITLE))
        val picked = File(harness.app.cacheDir, "picked.txt")
        harness.leaveAndReturn {
            shadowOf(harness.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        }
        assertTrue(harness.host.runUntil { picked.length() > 0 })

        val text = picked.readText()
        // The written document must equal the copy the app keeps in filesDir.
        assertEquals(File(harness.app.filesDir, "ilock-journal.txt").readText(), text)
        val lines = text.lines()
        // Two events each end in a line break, so lines() also returns a third, empty string.
        assertEquals(3, lines.size)
        assertEquals("", lines[2])
        val locale = ConfigurationCompat.getLocales(harness.app.resources.configuration)[0]
        // Each line starts with the date in the app locale's short date and medium time format;
        // parsing that prefix back must give a time inside the reading window.
        val dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, locale)
        listOf(hex2, "7F 00 11 22 33 44 55 66").forEachIndexed { i, hex ->
            val suffix = " Key read by iLock: $hex"
            assertTrue(lines[i], lines[i].endsWith(suffix))
            assertTrue(dateFormat.parse(lines[i].removeSuffix(suffix))!!.time in readFrom..readUntil)
        }
    }

    @Test
    fun addsTheSelectedKeysToTheMemoryList() {
        openJournalWithTwoKeys()
        tapRow(0)
        waitForCounter("Selected: 1 of 2")

        // Appends the selected event's key, key2, to the Memory list from the Journal's menu.
        assertTrue(shadowOf(harness.activity).clickMenuItem(R.id.menu_journal_append_to_keys))
        harness.open(ILockAdminActivity.MAIN_MENU_LOAD_MEMORY)

        val memory = harness.view<RecyclerView>(R.id.frag_memory_recycler)
        harness.host.runUntil { rows(memory, R.id.mem_code) == listOf(hex2) }
        assertEquals(listOf(hex2), rows(memory, R.id.mem_code))
        // The lock's own key storage is untouched: the key went only into the app's list.
        assertTrue(harness.lock.keys.isEmpty())
    }

    @Test
    fun deleteWithNothingSelectedAsksForASelectionAndKeepsTheEvents() {
        openJournalWithTwoKeys()
        click(R.id.frag_journal_select_deselect_all_checkbox)
        waitForCounter("Selected: 0 of 2")

        click(R.id.frag_journal_delete_btn)

        assertEquals("Select the events to delete", ShadowToast.getTextOfLatestToast())
        waitForJournal(hex1, hex2)
    }

    @Test
    fun saveWithNothingSelectedAsksForASelectionAndWritesNoFile() {
        openJournalWithTwoKeys()
        click(R.id.frag_journal_select_deselect_all_checkbox)
        waitForCounter("Selected: 0 of 2")

        click(R.id.frag_journal_load_save_as_btn)

        assertEquals("Select at least one event to save", ShadowToast.getTextOfLatestToast())
        assertFalse(File(harness.app.filesDir, "ilock-journal.txt").exists())
        // No picker was started.
        assertNull(shadowOf(harness.activity).nextStartedActivityForResult)
    }

    @Test
    fun tappingAFilteredRowTogglesThatEvent() {
        openJournalWithTwoKeys()
        harness.view<EditText>(R.id.frag_journal_search).setText("1020")
        waitForJournal(hex2)

        tapRow(0)
        waitForCounter("Selected: 0 of 1")

        harness.view<EditText>(R.id.frag_journal_search).setText("")
        waitForJournal(hex1, hex2)
        waitForCounter("Selected: 1 of 2")
        // The tap toggled the event shown at position 0 under the filter, which was key2. It did
        // not toggle key1, which sits at position 0 of the full list and stays checked.
        assertTrue(journal.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.journal_item_checkbox).isChecked)
    }

    @Test
    fun theMemoryScreensFilterIsNotTheJournals() {
        harness.start()
        harness.open(ILockAdminActivity.MAIN_MENU_LOAD_MEMORY)
        harness.view<EditText>(R.id.frag_memory_search).setText("1020")
        harness.host.run(1000)

        harness.open(ILockAdminActivity.MAIN_MENU_JOURNAL)
        // Text typed into the Memory search does not carry over to the Journal search field.
        assertEquals("", harness.view<EditText>(R.id.frag_journal_search).text.toString())
    }
}
