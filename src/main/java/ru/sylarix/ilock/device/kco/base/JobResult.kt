package ru.sylarix.ilock.device.kco.base

/**
 * What a job started with [JobManager.startJob] reports. A job reports [NotStarted] when it is
 * accepted, [IntermediateResult] for each result its flow emits, then exactly one of [Finished]
 * (carrying the last result, or null when the flow emitted none), [Error] or [CanceledByTimeout].
 * A job refused because another one runs reports only [OtherJobRunning].
 */
sealed class JobResult<out T> {

    object NotStarted : JobResult<Nothing>()

    class IntermediateResult<T>(val result: T?) : JobResult<T>()

    class Finished<T>(val result: T?) : JobResult<T>()

    class Error<T>(val error: String?, val tr: Throwable?) : JobResult<T>()

    object OtherJobRunning : JobResult<Nothing>()

    object CanceledByTimeout : JobResult<Nothing>()
}
