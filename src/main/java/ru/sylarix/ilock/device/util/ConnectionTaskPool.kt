package ru.sylarix.ilock.device.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Named tasks that wait for whoever should do them after a new connection. The live data changes
 * whenever a task is posted.
 */
class ConnectionTaskPool {

    private val tasks = HashSet<String>()
    private val liveData = MutableLiveData<Long?>(null)
    private var counter = 0L

    fun provideLiveData(): LiveData<Long?> = liveData

    /**
     * Callable from any thread.
     */
    fun postTask(name: String) {
        val id = synchronized(tasks) {
            tasks.add(name)
            ++counter
        }
        liveData.postValue(id)
    }

    /**
     * Takes the task away: true if it was posted and nobody took it yet.
     */
    fun consumeTask(name: String): Boolean = synchronized(tasks) { tasks.remove(name) }

    companion object {
        /** Posted on each new connection: the firmware screen reloads the lock's version. */
        const val DFU_LOAD_INFO = "DFU_LOAD_INFO"
    }
}
