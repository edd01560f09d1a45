/*
 * Extension on DFUPresenter that asks the server for the iLock firmware entry and publishes the
 * outcome as a RemoteVersionInfo in serverFirmwareVersionLiveData. It raises
 * loadingAvailableVersionLiveData around the request.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu

import java.text.MessageFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

import ru.sylarix.ilock.services.http.core.operation.ServerResponse

internal suspend fun DFUPresenter.fetchServerInfo() {
  // Run on Main with NonCancellable so the loading flag is raised even if the calling job is
  // already cancelled.
  withContext(Dispatchers.Main + NonCancellable) { loadingAvailableVersionLiveData.value = true }
  try {
    val result = ikeyRuServer.dfuService().getFirmwareEntryForILock()
    withContext(Dispatchers.Main) {
      serverFirmwareVersionLiveData.value = when (result) {
        is ServerResponse.Cancellation -> {
          // A cancelled request keeps the previous value, so the shown version stays unchanged.
          serverFirmwareVersionLiveData.value
        }
        is ServerResponse.Content -> {
          val firmware = result.content
          // Only a non-null entry yields a url and true; each failure branch passes null url and
          // false.
          if(firmware==null)
            DFUContract.RemoteVersionInfo(
              strRemoteNotFound, null, null, false
            )
          else
            DFUContract.RemoteVersionInfo(firmware.version,
              firmware.url, firmware.description, true)
        }
        is ServerResponse.ApplicationError -> {
          DFUContract.RemoteVersionInfo(
            MessageFormat.format(strServerError,
              result.code), null, null, false)
        }
        is ServerResponse.IOError -> {
          // The message carries only the throwable's simple class name.
          DFUContract.RemoteVersionInfo(
            MessageFormat.format(strConnectionError,
            result.tr.javaClass.simpleName), null, null, false)
        }
        is ServerResponse.HTTPError -> {
          DFUContract.RemoteVersionInfo(
            MessageFormat.format(strHTTPError, result.code), null, null, false)
        }
        is ServerResponse.Timeout -> {
          DFUContract.RemoteVersionInfo(
            strServerTimeout, null, null, false)
        }
      }
    }
    withContext(Dispatchers.Main + NonCancellable) { loadingAvailableVersionLiveData.value = false }
  } catch(tr: Throwable) {
    // Any throwable, cancellation included, lands here, and NonCancellable still lets the flag be
    // cleared.
    withContext(Dispatchers.Main + NonCancellable) {
      l.e("Failed to update server nfo (DFU entry)", tr)
      loadingAvailableVersionLiveData.value = false
    }
  }
}
