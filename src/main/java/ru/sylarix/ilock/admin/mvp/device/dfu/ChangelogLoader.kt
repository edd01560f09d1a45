/*
 * Fetches the firmware description for a URL from the server's DFU service, turns the response
 * into changelog or error HTML, and shows it on the main thread. Each ServerResponse case sets
 * local flags that the main-thread block reads to choose between showing text, a short
 * empty-changelog message, or nothing on cancellation. Any throwable from the fetch, rendering or
 * display is caught, reported to the user with a short message and logged.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu

import java.text.MessageFormat
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.sylarix.ilock.services.http.core.operation.ServerResponse
import ru.sylarix.ilock.util.extension.ActivityExtensions

/**
 * The request runs on the caller's dispatcher, and only the view calls are moved to Main.
 */
internal suspend fun DFUPresenter.loadChangelog(url: String) {
    var error: Throwable? = null
    try {
        var textToDisplay = ""
        var cancelled = false
        var changelogApiLatestVersionEntryCount = 0
        var hasError = false
        val service = ikeyRuServer.dfuService()
        val response = service.getFirmwareDescription(url)
        when(response) {
            is ServerResponse.Content -> {
                changelogApiLatestVersionEntryCount = response.content.size
                if (changelogApiLatestVersionEntryCount > 0) {
                    textToDisplay =
                            htmlUtility.renderChangelog(response.content)
                }
            }
            is ServerResponse.Cancellation -> {
                // Cancellation shows nothing: no changelog, no error and no empty-changelog
                // message.
                cancelled = true
            }
            is ServerResponse.ApplicationError -> {
                hasError = true
                val title = strAppErrorTitle
                val desc = MessageFormat.format(strAppErrorDesc, response.code)
                textToDisplay =
                        htmlUtility.renderError(title, desc)
            }
            is ServerResponse.IOError -> {
                hasError = true
                val title = strIOErrorTitle
                // Only the exception's simple class name goes into the message, not its text.
                val desc = MessageFormat.format(strIOErrorDesc, response.tr.javaClass.simpleName)
                textToDisplay =
                        htmlUtility.renderError(title, desc)
            }
            is ServerResponse.HTTPError -> {
                hasError = true
                val title = strHTTPErrorTitle
                val desc = MessageFormat.format(strHTTPErrorDesc, response.code)
                textToDisplay =
                        htmlUtility.renderError(title, desc)
            }
            is ServerResponse.Timeout -> {
                hasError = true
                val title = strAppTimeoutTitle
                // The timeout is shown in whole seconds, truncated, so 1500 ms becomes 1.
                val desc = MessageFormat.format(
                            strAppTimeoutDesc,
                            TimeUnit.MILLISECONDS.toSeconds(response.timeoutInMs)
                    )
                textToDisplay =
                        htmlUtility.renderError(title, desc)
            }
        }
        withContext(Dispatchers.Main) {
            if (cancelled) {
                return@withContext
            }
            // Errors show the rendered error HTML in the same changelog view; an empty entry list
            // with no error falls through to the short message.
            if (hasError) {
                view.showChangelog(textToDisplay)
            } else if (changelogApiLatestVersionEntryCount > 0) {
                view.showChangelog(textToDisplay)
            } else {
                ActivityExtensions.shortMessage(view.activity(), strChangelogIsEmpty)
            }
        }
    } catch (ex: Throwable) {
        // The exception is kept and handled after the try, so the failure message runs in its own
        // Main context.
        error = ex
    }

    if (error != null) {
        withContext(Dispatchers.Main) {
            ActivityExtensions.shortMessage(view.activity(), strChangelogInternalError)
        }
        l.e("Failed to show changelog", error)
    }
}
