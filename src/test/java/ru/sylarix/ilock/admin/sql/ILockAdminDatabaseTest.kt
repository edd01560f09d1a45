/*
 * Checks that the device mapper's password update changes just the password column of the row
 * whose uid matches. It also checks that the update reports how many rows it changed. Two rows are
 * saved with different passwords and names, then an existing uid and an absent one are updated.
 * The test then reads every row back.
 */
package ru.sylarix.ilock.admin.sql

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ILockAdminDatabaseTest {

    private val database = ILockAdminDatabase(RuntimeEnvironment.getApplication())
    /**
     * The mapper is cast to DeviceMapper to reach updatePasswordForDevice.
     */
    private val devices = database.getMapper(DeviceModel::class.java) as DeviceMapper

    private fun device(uid: String, password: String, name: String? = null) = DeviceModel().apply {
        this.uid = uid
        this.password = password
        this.alterName = name
        this.createdAt = 1000L
    }

    @Test
    fun updatePasswordForDeviceWritesOnlyThePasswordOfThatUid() {
        devices.save(device("00:11:22:33:44:55", "11111111", "door"))
        devices.save(device("00:11:22:33:44:66", "22222222", "gate"))

        // The return value is the count of rows changed: 1 for the stored uid and 0 for an unknown
        // one.
        assertEquals(1L, devices.updatePasswordForDevice("87654321", "00:11:22:33:44:55"))
        assertEquals(0L, devices.updatePasswordForDevice("87654321", "00:11:22:33:44:77"))

        val rows = devices.findAll()
        // Only the first row's password changes; the names and creation times of both rows stay as
        // saved.
        assertEquals(listOf("87654321", "22222222"), rows.map { it.password })
        assertEquals(listOf("door", "gate"), rows.map { it.alterName })
        assertEquals(listOf(1000L, 1000L), rows.map { it.createdAt })
    }
}
