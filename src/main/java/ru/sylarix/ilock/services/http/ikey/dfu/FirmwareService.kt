package ru.sylarix.ilock.services.http.ikey.dfu

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import ru.sylarix.ilock.services.http.core.operation.ServerResponse
import ru.sylarix.ilock.services.http.ikey.dfu.dto.DescriptionEntry
import ru.sylarix.ilock.services.http.ikey.dfu.dto.FirmwareEntry

/**
 * The firmware part of the server at [baseUrl]:
 * - `GET {baseUrl}/firmware/ilock/latest.json` gives the newest iLock firmware as
 *   `{"version":"1.02","url":"{file url}","description":"{changelog url}"}`, or 404 when there is none;
 * - the changelog url gives `[{"version":1.02,"description":"line1\nline2"}, ...]`;
 * - the file url gives the `.hdv` file.
 *
 * Requests go through [apiClient], the file download through [fileClient], on [Dispatchers.IO];
 * cancelling the calling coroutine cancels the request.
 */
class FirmwareService(
    private val baseUrl: String,
    private val apiClient: OkHttpClient,
    private val fileClient: OkHttpClient
) {

    companion object {
        private const val ILOCK_LATEST_PATH = "/firmware/ilock/latest.json"
        private const val ILOCK_TEMP_FILE_NAME = "ilock_firmware.hdv"

        /**
         * The one file a firmware to write is kept in, whatever its source.
         */
        fun getILockTempFile(context: Context): File = File(context.cacheDir, ILOCK_TEMP_FILE_NAME)
    }

    private val gson = Gson()

    /**
     * The newest iLock firmware on the server, or `Content(null)` when the server has none.
     */
    suspend fun getFirmwareEntryForILock(): ServerResponse<FirmwareEntry?> =
        request(apiClient, baseUrl.trimEnd('/') + ILOCK_LATEST_PATH) { response ->
            when {
                response.code() == 404 -> ServerResponse.Content(null)
                !response.isSuccessful -> ServerResponse.HTTPError(response.code())
                else -> {
                    val json = response.body()!!.string()
                    val entry = gson.fromJson(json, FirmwareEntry::class.java)
                    entry?.version ?: throw JsonParseException("No firmware version in: $json")
                    ServerResponse.Content(entry)
                }
            }
        }

    /**
     * The changelog at [url] (an entry's description).
     */
    suspend fun getFirmwareDescription(url: String): ServerResponse<List<DescriptionEntry>> =
        request(apiClient, url) { response ->
            if (!response.isSuccessful) {
                ServerResponse.HTTPError(response.code())
            } else {
                val json = response.body()!!.string()
                val type = object : TypeToken<List<DescriptionEntry>>() {}.type
                val entries: List<DescriptionEntry> = gson.fromJson(json, type)
                    ?: throw JsonParseException("No changelog in: $json")
                ServerResponse.Content(entries)
            }
        }

    /**
     * Downloads the newest iLock firmware into [getILockTempFile]; `Content(null)` when the server
     * has no firmware or no file for it.
     */
    suspend fun getFirmwareFileForILock(context: Context): ServerResponse<File?> {
        val url = when (val entry = getFirmwareEntryForILock()) {
            is ServerResponse.Content -> entry.content?.url ?: return ServerResponse.Content(null)
            is ServerResponse.Cancellation -> return entry
            is ServerResponse.ApplicationError -> return entry
            is ServerResponse.IOError -> return entry
            is ServerResponse.HTTPError -> return entry
            is ServerResponse.Timeout -> return entry
        }
        return request(fileClient, url) { response ->
            when {
                response.code() == 404 -> ServerResponse.Content(null)
                !response.isSuccessful -> ServerResponse.HTTPError(response.code())
                else -> {
                    val target = getILockTempFile(context)
                    response.body()!!.byteStream().use { input ->
                        target.outputStream().use { output -> input.copyTo(output) }
                    }
                    ServerResponse.Content(target)
                }
            }
        }
    }

    /**
     * Runs a GET of [url] on [client] and lets [read] turn the answer into a response; failures
     * become the matching [ServerResponse].
     */
    private suspend fun <T> request(
        client: OkHttpClient,
        url: String,
        read: (Response) -> ServerResponse<T>
    ): ServerResponse<T> = try {
        withContext(Dispatchers.IO) {
            val call = client.newCall(Request.Builder().url(url).build())
            // A blocking call doesn't see the coroutine's cancellation: this child cancels it.
            val canceller = launch(start = CoroutineStart.UNDISPATCHED) {
                try {
                    awaitCancellation()
                } finally {
                    call.cancel()
                }
            }
            try {
                call.execute().use(read)
            } finally {
                canceller.cancel()
            }
        }
    } catch (e: CancellationException) {
        ServerResponse.Cancellation
    } catch (e: SocketTimeoutException) {
        ServerResponse.Timeout(client.readTimeoutMillis().toLong())
    } catch (e: IOException) {
        if (currentCoroutineContext().isActive) ServerResponse.IOError(e) else ServerResponse.Cancellation
    } catch (e: JsonParseException) {
        ServerResponse.ApplicationError(-1, e)
    } catch (e: IllegalArgumentException) {
        // a url that isn't one
        ServerResponse.ApplicationError(-1, e)
    }
}
