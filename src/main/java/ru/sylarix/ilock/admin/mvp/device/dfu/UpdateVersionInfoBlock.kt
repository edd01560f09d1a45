/*
 * Wraps one presenter call as a suspend block for a coroutine launch. The scope is not used, and
 * inBackground is passed through unchanged.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu

import kotlinx.coroutines.CoroutineScope

/**
 * Launched by [DFUPresenter.updateVersionInfo]: reads the device's firmware version.
 */
internal class UpdateVersionInfoBlock(
    private val presenter: DFUPresenter,
    private val inBackground: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.fetchVersionInfo(inBackground)
    }
}
