/*
 * Checks that a CoroutineLauncher can be stopped and started again. stop cancels work launched in
 * the scope that start returned, and a later start returns a scope that runs new work.
 */
package ru.sylarix.ilock.util

import android.app.Application
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoroutineLauncherTest {

    @Test
    fun stopCancelsTheWorkAndStartRunsNewWorkAgain() = runBlocking {
        val launcher = CoroutineLauncher()
        val running = launcher.start().launch { awaitCancellation() }

        launcher.stop()
        // join waits for the cancellation to finish before isCancelled is read, and the timeout
        // keeps a hang from blocking the test.
        withTimeout(5_000) { running.join() }
        assertTrue(running.isCancelled)

        val ran = CompletableDeferred<Boolean>()
        launcher.start().launch { ran.complete(true) }
        assertTrue(withTimeout(5_000) { ran.await() })
    }
}
