/*
 * Starts the app against the simulated lock and checks that it opens on the Devices screen and
 * lists exactly one lock. After connecting as admin, the app must report the lock's firmware
 * version as 1.02.
 */
package ru.sylarix.ilock.admin

import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.sylarix.ilock.admin.mvp.scanner.ScannerFragment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * JUnit makes a new test object for each test, so each test gets its own harness and host.
     */
    private val harness = AppHarness()

    @After
    fun tearDown() = harness.stop()

    @Test
    fun startsToTheDevicesScreenWithTheLockFound() {
        harness.start()

        assertTrue(harness.fragment<ScannerFragment>().isVisible)
        val list = harness.view<RecyclerView>(R.id.fscan_results_recycler)
        assertTrue(harness.host.runUntil { list.adapter!!.itemCount == 1 })

        harness.connectAdmin()
        assertEquals("1.02", harness.connection.value!!.firmwareVersion)
    }
}
