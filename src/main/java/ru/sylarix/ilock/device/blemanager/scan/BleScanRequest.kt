package ru.sylarix.ilock.device.blemanager.scan

import android.bluetooth.le.ScanSettings

import net.talsaren.kab.scanner.BleScanFilter

/**
 * What [ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager.startScanRequest] is asked to do.
 */
sealed class BleScanRequest {

    /**
     * (Re)starts scanning with [settings] for devices that pass one of [filters] (all when empty)
     * and come in at [minRssi] dBm or stronger; [scanMode] is the mode [settings] were built for.
     */
    class Start(
        val filters: List<BleScanFilter>,
        val settings: ScanSettings,
        val minRssi: Int,
        val scanMode: Int
    ) : BleScanRequest()

    object Stop : BleScanRequest()
}
