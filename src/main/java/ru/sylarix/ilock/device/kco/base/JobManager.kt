package ru.sylarix.ilock.device.kco.base

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager
import ru.sylarix.ilock.device.ilock.ILock
import ru.sylarix.ilock.ldata.OperationLiveData
import ru.sylarix.ilock.util.log.ILogger

/**
 * Runs the jobs that talk to the lock, one at a time.
 *
 * [startJob] starts the job at once, whether or not anyone collects the returned flow; the flow
 * gives the job's reports (see [JobResult]) and completes after the last one. A job still running
 * when the link it started on ends is cancelled and reports an [JobResult.Error].
 */
class JobManager(
    private val deviceManager: MasterBleDeviceManager,
    private val operationLiveData: OperationLiveData,
    logger: ILogger
) {

    class Event(val jobResult: JobResult<*>)

    private val l = logger.newInstance().also { it.tag = "JobManager" }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var current: JobFlowProvider? = null

    fun startJob(job: JobFlowProvider): Flow<Event> {
        val events = Channel<Event>(Channel.UNLIMITED)
        val accepted = synchronized(this) {
            if (current == null) {
                current = job
                true
            } else false
        }
        if (!accepted) {
            l.i("${job.javaClass.simpleName} refused: ${currentJobName()} runs")
            events.trySend(Event(JobResult.OtherJobRunning))
            events.close()
            return events.receiveAsFlow()
        }
        operationLiveData.setOperationExecution(true)
        events.trySend(Event(JobResult.NotStarted))
        scope.launch { run(job, events) }
        return events.receiveAsFlow()
    }

    @Synchronized
    fun isBusy(): Boolean = current != null

    @Synchronized
    fun currentJobName(): String? = current?.javaClass?.simpleName

    private suspend fun run(job: JobFlowProvider, events: SendChannel<Event>) {
        val name = job.javaClass.simpleName
        l.i("$name started")
        var last: JobFlowProvider.Result? = null
        val result: JobResult<*> = try {
            val lock = deviceManager.bleManager.iLock
            lock?.clearNotifications()
            coroutineScope {
                val watcher = lock?.let {
                    launch {
                        it.awaitClosed()
                        throw ILock.LinkLostException()
                    }
                }
                job.provideFlow().collect {
                    last = it
                    events.trySend(Event(JobResult.IntermediateResult(it)))
                }
                watcher?.cancel()
            }
            JobResult.Finished(last)
        } catch (e: TimeoutCancellationException) {
            l.e("$name timed out", e)
            JobResult.CanceledByTimeout
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            l.e("$name failed", e)
            JobResult.Error<Any>(e.message ?: e.javaClass.simpleName, e)
        } finally {
            synchronized(this) { current = null }
            operationLiveData.setOperationExecution(false)
        }
        l.i("$name ended: ${result.javaClass.simpleName}")
        job.onJobEnded(result)
        events.trySend(Event(result))
        events.close()
    }
}
