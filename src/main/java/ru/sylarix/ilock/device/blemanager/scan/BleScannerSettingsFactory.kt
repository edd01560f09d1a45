package ru.sylarix.ilock.device.blemanager.scan

import android.bluetooth.le.ScanSettings

/**
 * Scan settings for the scanner: fast while the app is in front, balanced behind.
 */
class BleScannerSettingsFactory {

    fun buildSetting(activityResumed: Boolean): ScanSettings = ScanSettings.Builder()
        .setScanMode(if (activityResumed) ScanSettings.SCAN_MODE_LOW_LATENCY else ScanSettings.SCAN_MODE_BALANCED)
        .build()
}
