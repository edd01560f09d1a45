package ru.sylarix.ilock.admin.model

import android.content.Intent
import androidx.lifecycle.MutableLiveData

class RequestedFileLiveData : MutableLiveData<RequestedFileLiveData.RequestedFile>() {
    /**
     * Each id tags which kind of file a result was requested for, so consume hands it only to the
     * caller asking for that id.
     */
    companion object {
        const val OPEN_FIRMWARE = 0
        const val OPEN_BLE_FIRMWARE = 1
        const val OPEN_KEY_DUMP_FILE = 2
        const val OPEN_PATTERN = 3
        const val OPEN_DEVICES = 4
    }

    data class RequestedFile(
            /**
             * One of [OPEN_FIRMWARE], [OPEN_BLE_FIRMWARE], [OPEN_KEY_DUMP_FILE], [OPEN_PATTERN],
             * [OPEN_DEVICES]
             */
            val id: Int,
            val intent: Intent
    )

    /**
     * Returns the result only if type matches and clears previous result
     */
    fun consume(id: Int): RequestedFile? {
        /**
         * Local copy so the id check and the return use one snapshot. A result with another id is
         * left in place for its own caller.
         */
        val value = value
        if (value != null && value.id == id) {
            postValue(null)
            return value
        } else {
            return null
        }
    }
}
