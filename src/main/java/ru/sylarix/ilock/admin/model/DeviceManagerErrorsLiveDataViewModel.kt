/*
 * Merges the scanner state and the device connection errors into two observable values that device
 * screens watch. The scanner stream becomes an int code, and the connection stream becomes a
 * device-plus-code event or null. Both mediators drop any value equal to the current one, so a
 * repeated error notifies observers only once. Screens call the consume methods after showing an
 * error, which resets the value to ok or null. When the device reports it is connected, the shared
 * error stream is cleared, and that in turn clears the event.
 */
package ru.sylarix.ilock.admin.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import net.talsaren.kab.model.ScannerState
import ru.sylarix.ilock.admin.device.util.ScannerViewModel
import ru.sylarix.ilock.device.ilock.Device
import ru.sylarix.ilock.ldata.ConnectionErrorLiveData
import ru.sylarix.ilock.ldata.ILockConnectionLiveData

/**
 * Provide device errors for device-related activities
 */
class DeviceManagerErrorsLiveDataViewModel (
    scannerViewModel: ScannerViewModel,
    deviceStateLiveData: ILockConnectionLiveData,
    errStream: ConnectionErrorLiveData
) {
    /**
     * Scanner codes share one int space with the errorId values taken from ScannerError, so 0 and
     * 101 are reserved here.
     */
    companion object {
        /** Device errors should be represented as ints;
         * 0 error means everything is ok */
        const val SCANNER_ALL_OK: Int = 0

        /** Scanner exception error */
        const val SCANNER_EXCEPTION: Int = 101
    }

    /**
     * Mediator sources are observed only while this LiveData has active observers, so scanner
     * states sent while nobody observes are not translated.
     */
    private val scannerErrorLiveData = object : MediatorLiveData<Int>() {
        override fun postValue(value: Int) {
            // For example, two ScannerError states in a row with the same errorId trigger one
            // notification, because the second equals the stored value.
            if (value != this.value) {
                super.postValue(value)
            }
        }

        override fun setValue(value: Int?) {
            if (value != this.value) {
                super.setValue(value)
            }
        }
    }.apply {
        /** Default value */
        value = SCANNER_ALL_OK

        /** Register for scanner state event */
        addSource(scannerViewModel.scannerState) {
            // ScannerError keeps its own errorId, an exception maps to 101, and Scanning resets
            // the code to 0; any other state leaves the last code in place.
            when (it) {
                is ScannerState.ScannerError -> value = it.errorId
                is ScannerState.ScannerException -> value = SCANNER_EXCEPTION
                is ScannerState.Scanning -> value = SCANNER_ALL_OK
                else -> {
                }
            }
        }
    }

    /**
     * Consume scanner error
     */
    fun consumeScannerError() {
        // This uses the value setter, so it must be called on the main thread; if the code is
        // already 0, nothing is sent.
        scannerErrorLiveData.value = SCANNER_ALL_OK
    }

    fun scannerErrorLiveData(): LiveData<Int> = scannerErrorLiveData

    data class DeviceConnectionErrorEvent(
        val device: Device,
        val error: Int
    )

    private val deviceConnectionErrorLiveData =
        object : MediatorLiveData<DeviceConnectionErrorEvent>() {
            override fun postValue(value: DeviceConnectionErrorEvent?) {
                if (value != this.value) {
                    super.postValue(value)
                }
            }

            override fun setValue(value: DeviceConnectionErrorEvent?) {
                if (value != this.value) {
                    super.setValue(value)
                }
            }
        }.apply {
            // Clearing errStream here does not touch the event directly; it fires the errStream
            // source below, which sets the event to null.
            addSource(deviceStateLiveData) { model ->
                model?.let {
                    if (model.isConnected()) {
                        errStream.value = null
                    }
                }
            }
            addSource (errStream) {  errState ->
                errState?.let {
                    // Data-class equality means the same device and errorId arriving again is
                    // dropped by the override above.
                    value = DeviceConnectionErrorEvent(it.device, it.errorId)
                } ?: run {
                    value = null
                }
            }
        }

    /**
     * Consume connection error
     */
    fun consumeDeviceConnectionError() {
        // Null tells observers there is no pending error; it must be set on the main thread.
        deviceConnectionErrorLiveData.value = null
    }

    /**
     * Get connection error live data
     */
    fun deviceConnectionErrorLiveData(): LiveData<DeviceConnectionErrorEvent> = deviceConnectionErrorLiveData
}
