/*
 * Collects job-manager events for an ILockInfoJob and publishes each outcome to the presenter's
 * dfuInfoLiveData on the main thread. Each event's job result is first turned into an
 * ILockInfoJob.Result: finished and intermediate events use the job's own result, while failures,
 * other running jobs and timeouts get an error result built from presenter strings. NotStarted
 * events never change the LiveData, and any event that yields no result publishes a generic error
 * result.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu

import kotlin.coroutines.Continuation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

import ru.sylarix.ilock.admin.device.kco.ILockInfoJob
import ru.sylarix.ilock.device.kco.base.JobManager
import ru.sylarix.ilock.device.kco.base.JobResult

internal class ILockInfoCollector(private val presenter: DFUPresenter,
                                          private val continuation: Continuation<Unit>?,
                                          private val inBackground: Boolean): FlowCollector<JobManager.Event> {

    override suspend fun emit(value: JobManager.Event) {
        val tmpResult: ILockInfoJob.Result? = when(value.jobResult) {
            is JobResult.Error<*> -> {
                // This is an unchecked cast; the error and throwable are passed to resultForError
                // together with the presenter's context.
                val errorResult = value.jobResult as JobResult.Error<ILockInfoJob.Result>
                ILockInfoJob.resultForError(errorResult.error, errorResult.tr, presenter.context)
            }
            is JobResult.Finished -> {
                value.jobResult.result as ILockInfoJob.Result?
            }
            is JobResult.IntermediateResult -> {
                value.jobResult.result as ILockInfoJob.Result?
            }
            is JobResult.NotStarted -> {
                ILockInfoJob.resultForError(presenter.strUpdating, null, presenter.context)
            }
            is JobResult.OtherJobRunning -> {
                ILockInfoJob.resultForError(presenter.strOtherJobRunning, null, presenter.context)
            }
            is JobResult.CanceledByTimeout -> {
                ILockInfoJob.resultForError(presenter.strTimeout, null, presenter.context)
            }
            else -> {
                null
            }
        }
        withContext(Dispatchers.Main) {
            // A NotStarted result is computed but discarded here, so the last shown info stays.
            if (tmpResult != null && value.jobResult !is JobResult.NotStarted) {
                presenter.dfuInfoLiveData.value = tmpResult
            } else if (value.jobResult !is JobResult.NotStarted) {
                presenter.dfuInfoLiveData.value = ILockInfoJob.resultForError(null, null, presenter.context)
            }
        }
    }
}
