/*
 * Describes firmware images bundled in the app assets; the iLock entry is built on first access
 * and then shared.
 */
package ru.sylarix.ilock.admin.util

class AssetsFirmwareList {
    companion object {
        val ilock: Firmware by lazy {
            Firmware(
                deviceName = "iLock",
                assetPath = "bundled_firmware/ilock_1.0.hdv",
                firmwareName = "1.0 (stable)"
            )
        }
    }

    data class Firmware (
        val deviceName: String,
        val assetPath: String,
        val firmwareName: String
    )
}
