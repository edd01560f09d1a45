package ru.sylarix.ilock.device.blemanager

import android.app.Application
import android.bluetooth.le.ScanSettings

import net.talsaren.kab.scanner.BleScanFilter

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

import ru.sylarix.ilock.device.TestCore
import ru.sylarix.ilock.device.blemanager.scan.BleScanRequest
import ru.sylarix.ilock.device.blemanager.scan.BleScannerSettingsFactory
import ru.sylarix.ilock.device.ilock.ILockSecureSession

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScanTest {

    private val core = TestCore(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = core.close()

    @Test
    fun everyReaderGetsTheLockInRange() {
        // Each scanner view model reads the channel once and keeps its subscription.
        val readers = listOf(core.manager.scannerResultsChannel, core.manager.scannerResultsChannel)
        core.manager.startScanRequest(
            BleScanRequest.Start(
                listOf(BleScanFilter(null, null, ILockSecureSession.SERVICE_UUID)),
                BleScannerSettingsFactory().buildSetting(true),
                -95,
                ScanSettings.SCAN_MODE_LOW_LATENCY
            )
        )

        assertTrue(core.manager.scannerState.value.isScanning)
        for (reader in readers) {
            val found = core.await { reader.tryReceive().getOrNull()?.foundBleDevices?.firstOrNull() }
            assertEquals(core.lock.mac, found.address)
            assertEquals(core.lock.name, found.name)
        }
    }
}
