package ru.sylarix.ilock.device.ilock

/**
 * A lock as the connection knows it.
 */
data class Device(
    val address: String,
    val name: String
)
