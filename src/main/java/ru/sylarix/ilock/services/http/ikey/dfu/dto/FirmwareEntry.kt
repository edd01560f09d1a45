package ru.sylarix.ilock.services.http.ikey.dfu.dto

/**
 * The newest firmware on the server: its [version] as the lock reports it (e.g. "1.02"), the
 * [url] of its file and the [description], which is the url of its changelog.
 */
data class FirmwareEntry(
    val version: String,
    val url: String?,
    val description: String?
)
