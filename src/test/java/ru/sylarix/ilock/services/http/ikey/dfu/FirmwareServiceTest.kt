/*
 * Points the firmware service of IKeyRuServer at a local MockWebServer and checks how HTTP
 * failures map to ServerResponse values. A 404 becomes empty content, and a server that never
 * answers becomes a timeout that carries the client's read timeout. The server starts on a
 * loopback port before each test and shuts down after it.
 */
package ru.sylarix.ilock.services.http.ikey.dfu

import android.app.Application
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.sylarix.ilock.services.http.core.operation.ServerResponse
import ru.sylarix.ilock.services.http.ikey.IKeyRuServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirmwareServiceTest {

    private val server = MockWebServer()
    private lateinit var base: String

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port, and base is the root URL built from it.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        base = server.url("/").toString()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun service() = IKeyRuServer(base).dfuService()

    @Test
    fun entryNotFoundIsNoContent() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(404))

        assertEquals(ServerResponse.Content(null), service().getFirmwareEntryForILock())
    }

    @Test
    fun noAnswerIsTimeout() = runBlocking {
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        // The 300 ms read timeout keeps the test short, and the expected Timeout carries that same
        // 300.
        val client = OkHttpClient.Builder().readTimeout(300, TimeUnit.MILLISECONDS).build()

        assertEquals(ServerResponse.Timeout(300), IKeyRuServer(base, client, client).dfuService().getFirmwareEntryForILock())
    }
}
