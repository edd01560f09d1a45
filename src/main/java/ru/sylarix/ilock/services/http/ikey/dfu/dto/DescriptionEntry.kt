package ru.sylarix.ilock.services.http.ikey.dfu.dto

/**
 * One version in a firmware changelog: the [version] as a number (1.02) and its changes, one
 * per line of [description].
 */
data class DescriptionEntry(
    val version: Double,
    val description: String
)
