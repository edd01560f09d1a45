package ru.sylarix.ilock.admin.model

import androidx.lifecycle.LiveData

class DeviceMemoryLiveData: LiveData<DeviceMemoryLiveData.Model?>(null) {
    /**
     * Consume data to prevent multiple processing of a same event
     */
    fun consume(): Model? {
        // The current value is returned at once, but the null is applied later on the main thread.
        // If another value is posted in between, the one posted last wins.
        val oldData = value
        postValue(null)
        return oldData
    }

    /**
     * Consume data with setting LiveData value from the MainThread, not BGThread
     */
    fun consumeFromMainThread(): Model? {
        // Main thread only. The value is cleared before this returns.
        val oldData = value
        value = null
        return oldData
    }

    /**
     * Put some data, which was retrieved as memory from device
     */
    fun set(append: Boolean, memory: ByteArray) {
        // If several calls happen before the main thread runs, only the latest Model reaches
        // observers.
        postValue(Model(append, memory))
    }

    /**
     * Set Model value to the LiveData from the MainThread
     */
    fun setFromMainThread(append: Boolean, memory: ByteArray) {
        this.value = Model(append, memory)
    }

    /**
     * Stores Memory data
     */
    data class Model (
        val append: Boolean = false,
        val memory: ByteArray
    ) {
        /** memory is compared by content */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Model

            if (append != other.append) return false
            if (!memory.contentEquals(other.memory)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = append.hashCode()
            result = 31 * result + memory.contentHashCode()
            return result
        }
    }
}
