package ru.sylarix.ilock.admin.device.kco

import kotlinx.coroutines.flow.FlowCollector

/**
 * The body of [ILockRestorePatternJob]'s flow, as a block for `flow(...)`.
 */
internal class ProvideFlowBlock(
    private val job: ILockRestorePatternJob
) : suspend (FlowCollector<ILockRestorePatternJob.Result>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<ILockRestorePatternJob.Result>) {
        job.provideFlowBody(collector)
    }
}
