package ru.sylarix.ilock.admin.sql

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ILockAdminDatabaseTest {

    private val database = ILockAdminDatabase(RuntimeEnvironment.getApplication())
    private val devices = database.getMapper(DeviceModel::class.java) as DeviceMapper

    private fun device(uid: String, password: String, name: String? = null) = DeviceModel().apply {
        this.uid = uid
        this.password = password
        this.alterName = name
        this.createdAt = 1000L
    }

    @Test
    fun savingADeviceWithAStoredUidReplacesItsRow() {
        devices.save(device("00:11:22:33:44:55", "11111111", "door"))
        devices.save(device("00:11:22:33:44:66", "22222222"))
        devices.save(device("00:11:22:33:44:55", "33333333", "gate"))

        val rows = devices.findAll()
        assertEquals(listOf("00:11:22:33:44:66", "00:11:22:33:44:55"), rows.map { it.uid })
        assertEquals(listOf("22222222", "33333333"), rows.map { it.password })
        assertEquals("gate", rows[1].alterName)
    }

    @Test
    fun savingAStoredDeviceUpdatesItsRow() {
        devices.save(device("00:11:22:33:44:55", "11111111"))
        val stored = devices.findAll().single()
        stored.alterName = "door"
        devices.save(stored)

        val row = devices.findAll().single()
        assertEquals(stored.id, row.id)
        assertEquals("door", row.alterName)
    }

    @Test
    fun updatePasswordForDeviceWritesOnlyThePasswordOfThatUid() {
        devices.save(device("00:11:22:33:44:55", "11111111", "door"))
        devices.save(device("00:11:22:33:44:66", "22222222", "gate"))

        assertEquals(1L, devices.updatePasswordForDevice("87654321", "00:11:22:33:44:55"))
        assertEquals(0L, devices.updatePasswordForDevice("87654321", "00:11:22:33:44:77"))

        val rows = devices.findAll()
        assertEquals(listOf("87654321", "22222222"), rows.map { it.password })
        assertEquals(listOf("door", "gate"), rows.map { it.alterName })
        assertEquals(listOf(1000L, 1000L), rows.map { it.createdAt })
    }

    @Test
    fun deleteByIPKRemovesOnlyThatDevice() {
        for (uid in listOf("00:11:22:33:44:55", "00:11:22:33:44:66", "00:11:22:33:44:77")) {
            devices.save(device(uid, "11111111"))
        }
        val middle = devices.findAll()[1]

        assertEquals(1L, devices.deleteByIPK(middle.id))
        assertEquals(listOf("00:11:22:33:44:55", "00:11:22:33:44:77"), devices.findAll().map { it.uid })
    }

    @Test
    fun filtersComeByPriorityAndReplaceTheSameNameAndUid() {
        val filters = database.getMapper(FilterModel::class.java) as FilterMapper
        fun filter(priority: Int, name: String, uid: String?) = FilterModel().apply {
            this.priority = priority
            this.name = name
            this.uid = uid
            this.isFilterActive = true
        }
        filters.insertInTransactionBF(listOf(filter(3, "c", null), filter(1, "a", "X"), filter(2, "b", null)))
        filters.insertBF(filter(0, "a", "X"))

        assertEquals(listOf("a", "b", "c"), filters.getDeviceFilters().map { it.name })
    }

    @Test
    fun setActiveLeavesOnlyThatKeyActive() {
        val keys = database.getMapper(KeyModel::class.java) as KeyMapper
        val ids = (1..3).map { n ->
            keys.insert(KeyModel().apply {
                code = byteArrayOf(n.toByte())
                name = "key $n"
                setActive(n == 1)
                creationTimestamp = n.toLong()
            })
        }
        assertEquals("key 1", keys.getActiveKey()!!.name)

        keys.setActive(ids[2])
        assertEquals(listOf(false, false, true), keys.getAllIdDescending().map { it.isActive })

        keys.setInactiveAll()
        assertNull(keys.getActiveKey())
    }
}
