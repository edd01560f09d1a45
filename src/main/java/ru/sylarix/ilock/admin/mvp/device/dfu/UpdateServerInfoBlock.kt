package ru.sylarix.ilock.admin.mvp.device.dfu

import kotlinx.coroutines.CoroutineScope

/**
 * Launched by [DFUPresenter.updateServerInfo]: asks the firmware server for the latest version.
 */
internal class UpdateServerInfoBlock(
    private val presenter: DFUPresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.fetchServerInfo()
    }
}
