package ru.sylarix.ilock.admin.model

import android.os.Looper
import androidx.lifecycle.LiveData
import java.util.HashMap
import java.util.concurrent.Semaphore
import ru.sylarix.ilock.admin.sql.DeviceModel

class DevicesCacheLiveData : LiveData<DevicesCacheLiveData.Model>() {
    data class Model(
            val devices: List<DeviceModel>,
            val updateTimestamp: Long
    )

    private val semaphore = Semaphore(1)
    /**
     * Keyed by uid, so a later device with the same uid replaces an earlier one here while the
     * posted list keeps both.
     */
    private val devicesMap = HashMap<String, DeviceModel>()

    fun wipe() {
        try {
            semaphore.acquireUninterruptibly()
            devicesMap.clear()
            // Observers receive null after a wipe and must handle a missing model. On the main
            // thread it is set at once, so a reload started next does not find the old list.
            if (Looper.myLooper() == Looper.getMainLooper()) value = null else postValue(null)
        } catch (e: Throwable) {
        }
        semaphore.release()
    }

    fun update(cache: Model) {
        try {
            semaphore.acquireUninterruptibly()
            // Cleared first so the map holds only the devices of the newest cache.
            devicesMap.clear()
            for (model in cache.devices) {
                devicesMap[model.uid] = model
            }
            postValue(cache)
        } catch (e: Throwable) {
        }
        semaphore.release()
    }

    val knownDevices: Map<String, DeviceModel> get() {
        return try {
            semaphore.acquireUninterruptibly()
            // A copy, so a reader never sees the map change under it.
            HashMap(devicesMap)
        } catch (e: Throwable) {
            HashMap()
        } finally {
            semaphore.release()
        }
    }
}
