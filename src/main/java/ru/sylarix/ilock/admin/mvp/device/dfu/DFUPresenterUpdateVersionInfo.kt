/*
 * Extension on DFUPresenter that waits 500 ms, then calls updateILockInfo while
 * loadingDeviceVersionLiveData is raised.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun DFUPresenter.fetchVersionInfo(inBackground: Boolean) {
  withContext(Dispatchers.Main + NonCancellable) { loadingDeviceVersionLiveData.value = true }
  try {
    delay(500)
    updateILockInfo(inBackground)
  } catch(tr: Throwable) {
    l.e("Error while getting firmware nfo", tr)
  } finally {
    // Reset in finally, so isRunning and the loading flag are cleared after failure or
    // cancellation too.
    isRunning.set(false)
    withContext(Dispatchers.Main + NonCancellable) { loadingDeviceVersionLiveData.value = false }
  }
}
