package ru.sylarix.ilock.admin.mvp.device.dfu

import kotlinx.coroutines.CoroutineScope

/**
 * Launched by [DFUPresenter.createDescription]: loads the changelog at [url] and shows it.
 */
internal class CreateDescriptionBlock(
    private val presenter: DFUPresenter,
    private val url: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.loadChangelog(url)
    }
}
