/*
 * Bridges the BLE device manager and the screens: scanner state and scan results from
 * MasterBleDeviceManager are copied into LiveData, and screen requests become scan start or stop
 * requests. Construction starts two coroutines, one mirroring scanner state on the main thread and
 * one posting each batch of found devices. It also watches the lock connection so the manager
 * knows which address to ignore. The scan mode follows activityResumed, giving low latency while
 * resumed and balanced otherwise.
 */
package ru.sylarix.ilock.admin.device.util

import android.bluetooth.le.ScanSettings
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.withContext
import net.talsaren.kab.model.FoundBleDevice
import net.talsaren.kab.model.ScannerState
import net.talsaren.kab.scanner.BleScanFilter
import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager
import ru.sylarix.ilock.device.blemanager.scan.BleScanRequest
import ru.sylarix.ilock.device.blemanager.scan.BleScannerSettingsFactory
import ru.sylarix.ilock.device.device.state.complex.ble.IBLERequirementsLiveData
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.util.CoroutineLauncher
import ru.sylarix.ilock.util.log.ILogger

class ScannerViewModel(
    private val scannerRequirements: IBLERequirementsLiveData,
    private val masterDeviceManager: MasterBleDeviceManager,
    private val scanSettingFactory: BleScannerSettingsFactory,
    private val filters: List<BleScanFilter>,
    private val minRssiToEmmit: Int = -128,
    lg: ILogger,
    connectionLiveData: ILockConnectionLiveData
) {
    /**
     * Started in init before either coroutine is launched on it.
     */
    private val cLauncher = CoroutineLauncher()
    private val logger = lg.newInstance()

    /**
     * Sets the tag before any other logging from this instance.
     */
    init {
        logger.setTag(SOC_LG)
    }

    sealed class ActiveScreen {
        object NONE : ActiveScreen() {
            override fun toString() = "NONE"
        }

        object SCANNER : ActiveScreen() {
            override fun toString() = "SCANNER"
        }

        object DFU : ActiveScreen() {
            override fun toString() = "DFU"
        }
    }

    val activityResumed = MutableLiveData(false)
    /**
     * Logs on every set and post; for posts the log line comes before the value is actually
     * applied.
     */
    val activeScreen = object : MutableLiveData<ActiveScreen>(ActiveScreen.NONE) {
        override fun setValue(value: ActiveScreen) {
            super.setValue(value)
            logger.i("Active screen [set value]: $value")
        }

        override fun postValue(value: ActiveScreen) {
            super.postValue(value)
            logger.i("Active screen [post value]: $value")
        }
    }

    /**
     * Holds the last ScanSettings mode constant requested; 0 until the first start.
     */
    val scannerMode = MutableLiveData(0)
    /**
     * Null means no firmware update is scheduled.
     */
    val scheduledFirmwareUpdate = MutableLiveData<DFUTask?>(null)

    val nearbyDevices = MutableLiveData<List<FoundBleDevice>>(emptyList())
    val scannerState = MutableLiveData<ScannerState>(ScannerState.Idle)

    init {
        cLauncher.start()
        cLauncher.launch {
            // Updates only when the current value is non-null and differs, so a repeated state
            // such as Idle after Idle is dropped; setValue must run on the main thread, hence the
            // context switch.
            masterDeviceManager.scannerState.collect {
                val r = scannerState.value
                if (r != null && r != it) {
                    withContext(Dispatchers.Main) {
                        scannerState.value = it
                    }
                }
            }
        }
        cLauncher.launch {
            // receiveAsFlow consumes the channel, and postValue may be called from any thread.
            masterDeviceManager.scannerResultsChannel.receiveAsFlow().collect {
                nearbyDevices.postValue(it.foundBleDevices)
            }
        }
        // Only a connection whose connectionEndpoint() is false and whose device has an address
        // makes the manager ignore that address; a null value, true, or a missing address clears
        // it.
        connectionLiveData.observeForever {
            if (it?.connectionEndpoint() == false) {
                val address = it.device?.address
                if (address != null) {
                    masterDeviceManager.ignoreAddress(address)
                } else {
                    masterDeviceManager.clearIgnoredAddress()
                }
            } else {
                masterDeviceManager.clearIgnoredAddress()
            }
        }

        // Keeps a permanent no-op observer, so nearbyDevices always has at least one observer.
        nearbyDevices.observeForever { }
    }

    /**
     * Returns true only when scannerState reports not scanning and the requirements are met; a
     * null state or null requirements give false.
     */
    fun startScan(instance: Any): Boolean {
        logger.e("startScan requested by ${instance.javaClass.simpleName} $instance")
        val scanStatus = scannerState.value
        return if (scanStatus?.isScanning == false) {
            val requirements = scannerRequirements.value
            if (requirements?.scannerRequirementsAreMet() == true) {
                // Throws if activityResumed was ever set to null.
                val activityResumed = activityResumed.value!!
                val mode =
                    if (activityResumed) ScanSettings.SCAN_MODE_LOW_LATENCY else ScanSettings.SCAN_MODE_BALANCED
                masterDeviceManager.startScanRequest(
                    BleScanRequest.Start(
                        filters,
                        scanSettingFactory.buildSetting(activityResumed),
                        minRssiToEmmit,
                        mode
                    )
                )
                scannerMode.postValue(mode)
                this.logger.d("Scanner requested : $mode BY ${instance.javaClass.simpleName} $instance")
                true
            } else false
        } else false
    }

    /**
     * Same start path as startScan but without the isScanning check, and it reports nothing back.
     */
    fun forceScan(instance: Any) {
        logger.d("forceScan requested by ${instance.javaClass.simpleName} $instance")
        val requirements = scannerRequirements.value
        if (requirements?.scannerRequirementsAreMet() == true) {
            val activityResumed = activityResumed.value!!
            val mode =
                if (activityResumed) ScanSettings.SCAN_MODE_LOW_LATENCY else ScanSettings.SCAN_MODE_BALANCED
            masterDeviceManager.startScanRequest(
                BleScanRequest.Start(
                    filters,
                    scanSettingFactory.buildSetting(activityResumed),
                    minRssiToEmmit,
                    mode
                )
            )
            scannerMode.postValue(mode)
            this.logger.d("Scanner requested: $mode BY ${instance.javaClass.simpleName} $instance")
        }
    }

    fun stopScan(instance: Any) {
        logger.d("stopScan requested by ${instance.javaClass.simpleName} $instance")
        // Goes through the same request path as starts, whereas forceScanStop calls the manager's
        // forceStopScan directly.
        masterDeviceManager.startScanRequest(BleScanRequest.Stop)
    }

    fun forceScanStop(instance: Any) {
        logger.d("forceScanStop requested by ${instance.javaClass.simpleName} $instance")
        masterDeviceManager.forceStopScan()
    }

    /**
     * Name and address of the device whose firmware update is held in scheduledFirmwareUpdate.
     */
    data class DFUTask(
        val deviceName: String,
        val deviceAddress: String
    )

    companion object {
        private const val SOC_LG = "Soc"
    }
}
