package ru.sylarix.ilock.device.blemanager

import android.app.Application

import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

import ru.sylarix.ilock.device.TestCore
import ru.sylarix.ilock.device.ilock.ILock
import ru.sylarix.ilock.device.ilock.ILockSecureSession
import ru.sylarix.ilock.device.ilock.Protocol
import ru.sylarix.ilock.device.kco.base.JobResult
import ru.sylarix.ilock.device.kco.impl.EncryptedProtocolTaskJob
import ru.sylarix.ilock.ldata.ConnectionErrorLiveData

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LockLinkTest {

    private val core = TestCore(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = core.close()

    @Test
    fun sealedFrameOpensToTheSameFrame() {
        val key = ILockSecureSession.nonce()
        val frame = byteArrayOf(0xAA.toByte(), 0x09, 0x00, 0x20) + ByteArray(32) { it.toByte() }
        val sealed = ILockSecureSession.seal(key, frame)
        assertEquals(48, sealed.size)
        assertArrayEquals(frame, ILockSecureSession.open(key, sealed))
    }

    @Test
    fun adminSessionTalksSealedBothWays() {
        val model = core.connect(ILock.ConnectionType.AdminConnection("12345678"))
        assertTrue(model.isSecureConnectionEstablished)
        assertEquals(ILockSecureSession.PREFERRED_MTU, model.mtu)
        // The version came in a sealed answer to a sealed request.
        assertEquals("1.02", model.firmwareVersion)
        assertEquals("12345678", model.sessionPassword)

        val events = runBlocking {
            withTimeout(10_000) { core.jobs.startJob(EncryptedProtocolTaskJob(core, Protocol.OpenDoor())).toList() }
        }
        val finished = events.last().jobResult as JobResult.Finished<*>
        assertEquals(Protocol.ResponseValidator.Type.OK, (finished.result as EncryptedProtocolTaskJob.Result).responseType)
        assertEquals(1, core.lock.doorOpenings)
    }

    @Test
    fun wrongPasswordGivesTheErrorAndNoSession() {
        core.manager.connectILock(core.lock.mac, ILock.ConnectionType.AdminConnection("87654321"))
        val error = core.await { core.errors.value }
        assertEquals(ConnectionErrorLiveData.ERROR_WRONG_PASSWORD, error.errorId)
        assertEquals(core.lock.mac, error.device.address)

        val model = core.await { core.connection.value?.takeIf { it.isDisconnected } }
        assertFalse(model.isSecureConnectionEstablished)
        assertNull(model.sessionPassword)
        assertNull(core.manager.bleManager.iLock)
    }
}
