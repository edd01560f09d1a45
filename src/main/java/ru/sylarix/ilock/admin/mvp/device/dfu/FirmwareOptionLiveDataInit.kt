package ru.sylarix.ilock.admin.mvp.device.dfu

import androidx.lifecycle.MediatorLiveData

/**
 * Initializer of [DFUPresenter]'s lazy firmware option live data.
 */
internal class FirmwareOptionLiveDataInit(
    private val presenter: DFUPresenter
) : () -> MediatorLiveData<DFUContract.FirmwareOptions> {

    override fun invoke(): MediatorLiveData<DFUContract.FirmwareOptions> = presenter.firmwareOptionLiveData()
}
