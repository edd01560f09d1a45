package ru.sylarix.ilock.device.kco.base

import java.util.UUID

import kotlinx.coroutines.flow.Flow

/**
 * A job for [JobManager]: a flow of results that talks to the lock while it is collected.
 *
 * @property type [Type.UI] jobs show their progress and errors in the job dialog
 * @property priority given by the job's caller; the manager runs one job at a time whatever it is
 */
abstract class JobFlowProvider(
    val type: Type,
    val priority: Int,
    val uuid: UUID
) {

    enum class Type { UI, BACKGROUND }

    /** Base of every job's result. */
    abstract class Result

    /** A failure whose [message] is meant for the user. */
    open class ErrorThrowable(message: String, cause: Throwable?) : Throwable(message, cause)

    /** A failure the user is shown as an alert with [title] and [message]. */
    open class EndpointThrowable(val title: String, message: String) : Throwable(message)

    abstract suspend fun provideFlow(): Flow<Result>

    /**
     * Called by [JobManager] once the job has ended, with its last report.
     */
    internal open fun onJobEnded(result: JobResult<*>) {
    }
}
