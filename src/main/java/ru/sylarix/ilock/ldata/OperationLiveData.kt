package ru.sylarix.ilock.ldata

import androidx.lifecycle.LiveData

/**
 * Whether a job is talking to the lock right now.
 */
class OperationLiveData : LiveData<OperationLiveData.Model>(Model(false)) {

    data class Model(
        val deviceOperationExecution: Boolean
    )

    /**
     * Callable from any thread.
     */
    fun setOperationExecution(running: Boolean) {
        postValue(Model(running))
    }
}
