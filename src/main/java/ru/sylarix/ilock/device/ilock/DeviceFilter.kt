package ru.sylarix.ilock.device.ilock

/**
 * A scan filter entry: the device name, the device uid (its address) when the filter is for one
 * device only, and whether the filter is in use.
 */
data class DeviceFilter(
    val name: String,
    val uid: String?,
    val active: Boolean
)
