/*
 * Holds the latest snapshot of a device's input/output state as an observable value that starts as
 * null and is replaced whole on each update. It has two update paths: one sets the value at once
 * on the main thread, and the other posts it from any thread for later delivery on the main
 * thread. The snapshot type defines its own equality, so two snapshots with the same voltage bytes
 * count as equal.
 */
package ru.sylarix.ilock.admin.model

import androidx.lifecycle.LiveData

class DeviceIOStateLiveData: LiveData<DeviceIOStateLiveData.Model>(null) {
    /**
     * Assigning value must happen on the main thread, and it notifies active observers before
     * returning.
     */
    fun updateStateMainThread(model: DeviceIOStateLiveData.Model) {
        value = model
    }

    /**
     * postValue may be called from any thread; if several posts arrive before the main thread
     * runs, only the last model reaches observers.
     */
    fun updateStateBGThread(model: DeviceIOStateLiveData.Model) {
        postValue(model)
    }
    /**
     * Carries one reading of the device's inputs and outputs, with the raw voltage bytes kept next
     * to their converted float value.
     */
    data class Model (
        val memCode: Byte,
        val memState: Boolean,
        val doorIsOpened: Boolean,
        val voltageInputBytes: ByteArray,
        val voltageInputValue: Float,
        val buttonPressed: Boolean,
        val doorSensor: Boolean,
        val tmIn: Boolean,
        val wiegandData0: Boolean,
        val wiegandData1: Boolean,
        val openedCollector: Boolean,
        val ledState: Boolean,
        val doorIsOpenedState: Boolean
    ) {
        /** voltageInputBytes is compared by content */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing classes rejects null and any object of another class, so only exact Model
            // instances can be equal.
            if (javaClass != other?.javaClass) return false

            other as Model

            if (memCode != other.memCode) return false
            if (memState != other.memState) return false
            if (doorIsOpened != other.doorIsOpened) return false
            // Generated data-class equality would compare the array by reference, so two models
            // holding equal bytes would never match.
            if (!voltageInputBytes.contentEquals(other.voltageInputBytes)) return false
            if (voltageInputValue != other.voltageInputValue) return false
            if (buttonPressed != other.buttonPressed) return false
            if (doorSensor != other.doorSensor) return false
            if (tmIn != other.tmIn) return false
            if (wiegandData0 != other.wiegandData0) return false
            if (wiegandData1 != other.wiegandData1) return false
            if (openedCollector != other.openedCollector) return false
            if (ledState != other.ledState) return false
            if (doorIsOpenedState != other.doorIsOpenedState) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines each field in the same order equals checks them, multiplying by 31 at each
            // step, so models that are equal by content produce equal hashes.
            var result = memCode.toInt()
            result = 31 * result + memState.hashCode()
            result = 31 * result + doorIsOpened.hashCode()
            // contentHashCode matches the contentEquals check above; an identity hash here would
            // split equal models.
            result = 31 * result + voltageInputBytes.contentHashCode()
            result = 31 * result + voltageInputValue.hashCode()
            result = 31 * result + buttonPressed.hashCode()
            result = 31 * result + doorSensor.hashCode()
            result = 31 * result + tmIn.hashCode()
            result = 31 * result + wiegandData0.hashCode()
            result = 31 * result + wiegandData1.hashCode()
            result = 31 * result + openedCollector.hashCode()
            result = 31 * result + ledState.hashCode()
            result = 31 * result + doorIsOpenedState.hashCode()
            return result
        }
    }
}
