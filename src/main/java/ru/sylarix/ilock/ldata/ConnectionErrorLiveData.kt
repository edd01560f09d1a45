package ru.sylarix.ilock.ldata

import androidx.lifecycle.MutableLiveData

import ru.sylarix.ilock.device.ilock.Device

/**
 * The last failed connection attempt, until someone sets it back to null.
 */
class ConnectionErrorLiveData : MutableLiveData<ConnectionErrorLiveData.ConnectionError?>() {

    /**
     * @property errorId [ERROR_WRONG_PASSWORD] or [ERROR_CONNECTION_FAILED]
     */
    data class ConnectionError(
        val device: Device,
        val errorId: Int
    )

    companion object {
        /** The lock refused the admin password and dropped the link. */
        const val ERROR_WRONG_PASSWORD = 1

        /** The link could not be opened or set up. */
        const val ERROR_CONNECTION_FAILED = 2
    }
}
