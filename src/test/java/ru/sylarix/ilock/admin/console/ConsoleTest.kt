/*
 * Drives the console screen against the simulated lock. Each test starts the app, turns on
 * extended options, connects as admin and opens the console from the menu. It then sends hex
 * through the input field and reads the console's lines from its adapter. The tests check what a
 * send writes and receives, what a long click copies, what the help menu clears, and what replaces
 * the input when the lock goes away.
 */
package ru.sylarix.ilock.admin.console

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.commons.adapters.AbstractWrapAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.sylarix.ilock.admin.AppHarness
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.device.console.ConsoleItem
import ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity

@RunWith(RobolectricTestRunner::class)
class ConsoleTest {

    private val harness = AppHarness()

    @After
    fun tearDown() = harness.stop()

    private val list get() = harness.view<RecyclerView>(R.id.frag_console_recycler)

    /** The messages of the console's lines, oldest first. */
    private fun lines(): List<String> {
        @Suppress("UNCHECKED_CAST")
        val adapter = (list.adapter as AbstractWrapAdapter<*>).adapter as FastAdapter<ConsoleItem>
        return (0 until adapter.itemCount).map { adapter.getItem(it).event.message }
    }

    private fun openConsoleConnected() {
        harness.start()
        // Extended options are switched on before connecting, and the host runs so that pending
        // work from the change is done first.
        harness.activity.extendedOptionsLiveData.value = true
        harness.host.run(100)
        harness.connectAdmin()
        harness.open(ILockAdminActivity.MAIN_MENU_CONSOLE)
    }

    private fun send(hex: String) {
        harness.view<EditText>(R.id.frag_console_input).setText(hex)
        harness.view<View>(R.id.frag_console_send_btn).performClick()
    }

    @Test
    fun sendsAHexFrameAndShowsTheWriteAndTheLocksAnswer() {
        openConsoleConnected()
        val before = lines()

        // Three hex digits are not a whole frame, so the test waits and expects no new line. Only
        // then does it send a valid four-byte frame.
        send("AA0")
        harness.host.run(200)
        assertEquals(before, lines())
        send("AA060000")

        // Both the written frame and the lock's answer must appear in dash-separated form, and the
        // simulated lock must count exactly one door opening.
        assertTrue(lines().toString(), harness.host.runUntil { "55-06-00-01-00" in lines() && "AA-06-00-00" in lines() })
        assertEquals(1, harness.lock.doorOpenings)
    }

    @Test
    fun aLongClickCopiesALineIntoTheInputAndTheClipboard() {
        openConsoleConnected()
        send("AA060000")
        assertTrue(harness.host.runUntil { "55-06-00-01-00" in lines() })
        harness.view<EditText>(R.id.frag_console_input).setText("")

        // The answer row is scrolled into view first, because findViewHolderForAdapterPosition
        // returns null for a row with no bound view.
        val position = lines().indexOf("55-06-00-01-00")
        list.scrollToPosition(position)
        harness.host.run(50)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
        harness.host.run(50)

        // The input receives the bytes without dashes, while the clipboard keeps the text as the
        // line shows it.
        assertEquals("5506000100", harness.view<EditText>(R.id.frag_console_input).text.toString())
        val clipboard = harness.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("55-06-00-01-00", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun theMenuClearsTheLogBackToTheTips() {
        openConsoleConnected()
        val tips = lines()
        send("AA060000")
        assertTrue(harness.host.runUntil { "55-06-00-01-00" in lines() && "AA-06-00-00" in lines() })

        // The help menu item clears the log, after which the console must hold the same lines it
        // showed on opening.
        harness.view<Toolbar>(R.id.ilock_toolbar).menu.performIdentifierAction(R.id.help_menu, 0)
        harness.host.run(100)

        assertEquals(tips, lines())
    }

    @Test
    fun whenTheLinkDropsTheConsoleShowsWhyInsteadOfItsInput() {
        openConsoleConnected()
        assertEquals(View.VISIBLE, harness.view<View>(R.id.frag_console_real_controls).visibility)

        harness.lock.stop()

        assertTrue(harness.host.runUntil { harness.view<View>(R.id.frag_console_real_controls).visibility == View.GONE })
        assertEquals(harness.activity.getString(R.string.cons_no_connection),
            harness.view<TextView>(R.id.frag_console_controls_warning_label).text.toString())
    }
}
