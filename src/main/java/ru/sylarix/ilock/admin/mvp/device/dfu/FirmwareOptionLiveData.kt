/*
 * Builds a MediatorLiveData of firmware options that starts with all three flags false and
 * recomputes them from the presenter's composite state whenever the server firmware version
 * changes.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

internal fun DFUPresenter.firmwareOptionLiveData(): MediatorLiveData<DFUContract.FirmwareOptions> {
    return MediatorLiveData<DFUContract.FirmwareOptions>().apply {
        value = DFUContract.FirmwareOptions(false, false, false)
        addSource(serverFirmwareVersionLiveData, object: Observer<DFUContract.RemoteVersionInfo> {
            override fun onChanged(data: DFUContract.RemoteVersionInfo?) {
                // The emitted version is ignored; the options come from the presenter's overall
                // state.
                value = firmwareOptionsForCompositeState()
            }
        })
    }
}
