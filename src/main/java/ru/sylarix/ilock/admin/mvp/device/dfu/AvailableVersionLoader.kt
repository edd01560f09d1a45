/*
 * Sets the presenter's available-version loading LiveData to true; call it on the main thread.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu

internal fun DFUPresenter.markAvailableVersionLoaded() {
    loadingAvailableVersionLiveData.value = true
}
