/*
 * Builds a device name: "iLock_" plus the UID's last eight characters, e.g. "0123456789AB" gives
 * "iLock_456789AB".
 */
package ru.sylarix.ilock.admin.util

class DeviceNameUtil {
    companion object{
        fun deviceNameString(deviceUid: String): String {
            val uid = if (deviceUid.length > 8) {
                deviceUid.substring(deviceUid.length - 8, deviceUid.length)
            }else deviceUid
            return "iLock_$uid"
        }
    }

}
