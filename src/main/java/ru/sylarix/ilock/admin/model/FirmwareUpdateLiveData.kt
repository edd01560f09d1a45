/*
 * Holds at most one pending firmware update task, a firmware location paired with a device string,
 * which a consumer takes once and which is cleared afterwards.
 */
package ru.sylarix.ilock.admin.model

import androidx.lifecycle.LiveData
import ru.sylarix.ilock.admin.device.kco.util.FirmwareLocation

class FirmwareUpdateLiveData : LiveData<FirmwareUpdateLiveData.Model>() {

    data class Model(
            val location: FirmwareLocation,
            val device: String
    )

    fun getAddress() = value?.device

    /**
     * The null is posted, so until the main thread applies it, value and getAddress still return
     * this task.
     */
    fun consumeTask(): Model? {
        val previous = value
        postValue(null) //we consume the task, let's remove it
        return previous
    }

    fun submit(model: Model) {
        postValue(model)
    }
}
