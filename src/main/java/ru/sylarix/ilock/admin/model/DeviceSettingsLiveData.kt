package ru.sylarix.ilock.admin.model

import androidx.lifecycle.LiveData
import java.util.concurrent.Semaphore
import ru.sylarix.ilock.admin.device.AdminProtocol

/**
 * This live data is responsible for propagating the settings of the lock, fetched from device or
 * set by user.
 */
class DeviceSettingsLiveData : LiveData<DeviceSettingsLiveData.Model>() {

    /**
     * deviceSource is true for settings read from the lock and false for settings typed by the
     * user, so observers can tell the two apart.
     */
    data class Model(
            val deviceSource: Boolean,
            val settings: AdminProtocol.LockSettings
    )

    private val semaphore = Semaphore(1)

    fun updateFromUserInput(settings: AdminProtocol.LockSettings) {
        try {
            semaphore.acquireUninterruptibly()
            // postValue lets this run off the main thread; observers get the model later, on the
            // main thread.
            postValue(Model(false, settings))
        } catch (e: Throwable) {
        }
        semaphore.release()
    }

    fun updateFromDevice(settings: AdminProtocol.LockSettings) {
        try {
            semaphore.acquireUninterruptibly()
            postValue(Model(true, settings))
        } catch (e: Throwable) {
        }
        semaphore.release()
    }
}
