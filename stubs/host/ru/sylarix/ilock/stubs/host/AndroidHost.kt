/*
 * Stand-in for the Android host around the app under Robolectric: what the phone and its user
 * provide before the app runs (Bluetooth switched on, location on, permissions granted), the lock
 * near the phone, the firmware server on 127.0.0.1, and the passing of time on the main thread.
 */
package ru.sylarix.ilock.stubs.host

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.FileProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.sylarix.ilock.services.http.ikey.IKeyRuServer
import ru.sylarix.ilock.stubs.firmware.FirmwareFiles
import ru.sylarix.ilock.stubs.firmware.FirmwareServer
import ru.sylarix.ilock.stubs.lock.SimulatedLock
import java.io.File
import java.nio.file.Files
import java.time.Duration

class AndroidHost(
    serverFirmware: String? = "1.03",
    lockKeys: List<ByteArray> = emptyList(),
    lockNote: ByteArray = ByteArray(0),
    lockSettings: ByteArray? = null,
    lockPassword: String? = null
) {

    val app: Application = RuntimeEnvironment.getApplication()

    val lock = SimulatedLock(app, keys = lockKeys, note = lockNote, settings = lockSettings, password = lockPassword)

    val firmwareServer: FirmwareServer? = serverFirmware?.let { version ->
        val folder: File = Files.createTempDirectory("firmware").toFile()
        FirmwareFiles.addToFolder(folder, version, "Faster key reads\nNew door timing")
        FirmwareServer(folder).start()
    }

    init {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        firmwareServer?.let { System.setProperty(IKeyRuServer.BASE_URL_PROPERTY, it.baseUrl) }
        // A fresh phone has its own files folder; FileProvider keeps the paths of the first one it saw.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        lock.start()
    }

    /** Lets [millis] of time pass, running the main thread's work as it comes due. */
    fun run(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            Thread.sleep(STEP)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP))
        }
    }

    /** Lets time pass until [done] holds, at most [millis]; returns whether it holds. */
    fun runUntil(millis: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            run(STEP)
        }
        return true
    }

    fun stop() {
        lock.stop()
        firmwareServer?.stop()
        System.clearProperty(IKeyRuServer.BASE_URL_PROPERTY)
    }

    private companion object {
        const val STEP = 20L
    }
}
