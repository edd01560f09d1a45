/*
 * Runs jobs through the job manager of a fresh test core and checks how their event flows end: a
 * second job is refused while one runs, an unanswered wait ends by timeout, and a dropped link
 * ends a job that would otherwise never stop. Each test connects as admin in connect() and closes
 * the core in tearDown().
 */
package ru.sylarix.ilock.device.kco

import android.app.Application

import java.util.UUID

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

import ru.sylarix.ilock.device.TestCore
import ru.sylarix.ilock.device.ilock.ILock
import ru.sylarix.ilock.device.kco.base.JobFlowProvider
import ru.sylarix.ilock.device.kco.base.JobManager
import ru.sylarix.ilock.device.kco.base.JobResult
import ru.sylarix.ilock.module.CoreModule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JobManagerTest {

    private val core = TestCore(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = core.close()

    /** Waits for an answer that the lock never sends unasked. */
    class SilentJob(injector: CoreModule.Injector, private val waitMs: Long) :
        ILockJobFlowProvider(injector, JobFlowProvider.Type.BACKGROUND, 500, UUID.randomUUID()) {

        override suspend fun provideFlow(): Flow<JobFlowProvider.Result> = flow {
            waitForAnyNotification(waitMs)
        }
    }

    /** Sends the lock to its bootloader, which drops the link, and then runs on, as the firmware job does. */
    class RebootJob(injector: CoreModule.Injector) :
        ILockJobFlowProvider(injector, JobFlowProvider.Type.BACKGROUND, 500, UUID.randomUUID()) {

        override suspend fun provideFlow(): Flow<JobFlowProvider.Result> = flow {
            secureWriteBle(byteArrayOf(0xAA.toByte(), 0xA5.toByte(), 0x00, 0x00))
            // This loop never returns by itself, so the job can only end through the dropped link
            // that the test waits for.
            while (true) delay(5000)
        }
    }

    @Before
    fun connect() {
        core.connect(ILock.ConnectionType.AdminConnection("12345678"))
    }

    /**
     * Collects every event of a job until its flow completes, fails after 15 seconds, and keeps
     * only the job result of each event.
     */
    private fun events(flow: Flow<JobManager.Event>) =
        runBlocking { withTimeout(15_000) { flow.toList() }.map { it.jobResult } }

    @Test
    fun secondJobIsRefusedWhileOneRuns() {
        // This flow is not collected yet, but the assertions below expect the manager to count the
        // job as running from the startJob call on.
        val running = core.jobs.startJob(SilentJob(core, 3_000))
        val refused = events(core.jobs.startJob(SilentJob(core, 100)))

        // The refused flow holds exactly one event and leaves the running job untouched.
        assertEquals(1, refused.size)
        assertTrue(refused[0] is JobResult.OtherJobRunning)
        assertTrue(core.jobs.isBusy())
        assertEquals("SilentJob", core.jobs.currentJobName())
        // isBusy is checked as false only after the first job's flow has completed.
        events(running)
        assertFalse(core.jobs.isBusy())
    }

    @Test
    fun unansweredWaitEndsTheJobByTimeout() {
        val results = events(core.jobs.startJob(SilentJob(core, 300)))

        // Nothing ever notifies, so the 300 ms wait runs out; only the first and last results are
        // checked, not any results in between.
        assertTrue(results.first() is JobResult.NotStarted)
        assertTrue(results.last() is JobResult.CanceledByTimeout)
        assertFalse(core.jobs.isBusy())
    }

    @Test
    fun droppedLinkCancelsTheRunningJob() {
        val results = events(core.jobs.startJob(RebootJob(core)))

        assertTrue(results.last() is JobResult.Error<*>)
        assertFalse(core.jobs.isBusy())
        // core.await returns the connection once it reports disconnected, which shows that the
        // link really dropped.
        assertTrue(core.await { core.connection.value?.takeIf { it.isDisconnected } }.isDisconnected)
    }
}
