/*
 * Defines the automatic Bluetooth scan and connect strategies that an owner switches between by
 * activating one and releasing another. The abstract base keeps an atomic active flag and a
 * coroutine launcher. Its private constructor means only the nested StrategyIdle,
 * StrategyDFUServiceConnection and StrategyConnecting can extend it. activate() runs the subclass
 * start() on the launcher, and each override calls super.start() to claim the flag. release()
 * calls stop() to detach observers, then stops the launcher and clears the flag. Scan decisions
 * combine scanner requirements, runtime permissions, the active screen and the lock's connection
 * state, all read from LiveData on the main thread.
 */
package ru.sylarix.ilock.admin.device.util

import android.Manifest
import android.os.Build
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import net.talsaren.kab.model.FoundBleDevice
import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager
import ru.sylarix.ilock.device.device.state.complex.ble.IBLERequirementsLiveData
import ru.sylarix.ilock.device.device.util.SystemUtils
import ru.sylarix.ilock.device.ilock.ILock
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.util.CoroutineLauncher
import ru.sylarix.ilock.util.Duration
import ru.sylarix.ilock.util.TimeLatch
import ru.sylarix.ilock.util.extension.ListExtensions
import ru.sylarix.ilock.util.extension.ListExtensions.Companion.removeWhen
import ru.sylarix.ilock.util.log.ILogger

abstract class AutoConnectionStrategy private constructor(
    protected val scannerViewModel: ScannerViewModel,
    protected val systemUtils: SystemUtils,
    protected val masterDeviceManager: MasterBleDeviceManager,
    protected val deviceStateLiveData: ILockConnectionLiveData,
    logger: ILogger
) {

    /**
     * ILogger instance.
     * */
    protected val l = logger.newInstance()

    /**
     * true while strategy is started
     * */
    private val isStrategyActive = AtomicBoolean(false)

    /**
     * Coroutine launcher. Used to schedule tasks.
     */
    protected val cLauncher = CoroutineLauncher()

    /**
     * activate strategy
     * */
    fun activate() {
        // The launcher is started before launch so the start() task has a running launcher to be
        // scheduled on.
        cLauncher.start()
        cLauncher.launch {
            start()
        }
    }

    /**
     * release strategy.
     * */
    fun release() {
        // stop() runs first so subclass observers are removed before the launcher is stopped and
        // the flag is cleared, letting activate() succeed again afterwards.
        stop()
        cLauncher.stop()
        isStrategyActive.set(false)
    }

    /**
     * is strategy active now?
     * @return true, if strategy is active, false otherwise
     * */
    fun isActive() = isStrategyActive.get()

    /**
     * check scanner permissions
     * */
    protected fun scannerPermissionsAreProvided(): Boolean {
        // Below API 23 there are no runtime permissions, so the else branch returns true. API
        // 23–30 needs both location permissions, and API 31 and later needs both Bluetooth scan
        // and connect.
        return if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 31) {
            systemUtils.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    systemUtils.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        } else if (Build.VERSION.SDK_INT >= 31) {
            systemUtils.isPermissionGranted(Manifest.permission.BLUETOOTH_SCAN) &&
                    systemUtils.isPermissionGranted(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            true
        }
    }

    /**
     * checks connection state.
     * @return true if any device is connected, false otherwise.
     * */
    protected fun anyDeviceConnected(): Boolean =
        deviceStateLiveData.value?.let { !it.connectionEndpoint() } ?: false

    /**
     * checks if scanner requirements from [scannerRequirements]
     * are met and scanner permissions are provided.
     * @param action action, which should be performed if scanner requirements is met
     * @see [IBLERequirementsLiveData]
     * */
    protected fun ifCanScan(scannerRequirements: IBLERequirementsLiveData, action: () -> Unit) {
        // A null requirements value counts as not met, so the action is skipped, as it is when
        // permissions are missing.
        if (scannerRequirements.value?.scannerRequirementsAreMet() == true) {
            if (scannerPermissionsAreProvided()) {
                action()
            }
        }
    }

    /**
     * start strategy.
     * */
    protected open suspend fun start() {
        // NonCancellable lets the compare-and-set and its outcome finish even if the launching
        // coroutine is cancelled at that moment.
        withContext(NonCancellable) {
            if (isStrategyActive.compareAndSet(false, true)) {
                return@withContext
            } else {
                // A second start() without release() in between finds the flag already true and
                // throws, which aborts the subclass start before it registers duplicate observers.
                throw IllegalArgumentException("Strategy already active!")
            }
        }
    }

    /**
     * stop strategy.
     * */
    protected open fun stop() {
    }

    internal class StrategyIdle(
        private val scannerRequirements: IBLERequirementsLiveData,
        scannerViewModel: ScannerViewModel,
        systemUtils: SystemUtils,
        masterDeviceManager: MasterBleDeviceManager,
        deviceStateLiveData: ILockConnectionLiveData,
        lg: ILogger
    ) : AutoConnectionStrategy(
        scannerViewModel,
        systemUtils,
        masterDeviceManager,
        deviceStateLiveData,
        lg
    ) {

        /**
         * Reduces the inputs to one scan mode; the postValue override forwards a posted value only
         * when none is set yet or it differs from the current one.
         */
        private val startScanMediator = object : MediatorLiveData<Int>() {
            override fun postValue(value: Int) {
                if (this.value == null || value != this.value) {
                    super.postValue(value)
                }
            }
        }.apply {
            // Starts at STOP_SCAN; the sources below feed it only once the mediator has an active
            // observer, which is registered in start().
            value = STOP_SCAN

            addSource(scannerRequirements) {
                value = desiredScannerMode()
            }

            addSource(scannerViewModel.activeScreen) {
                value = desiredScannerMode()
            }

            addSource(deviceStateLiveData) {
                value = desiredScannerMode()
            }
        }

        private val shouldScanObserver: Observer<Int?> = Observer {
            when (it) {
                START_SCAN_HIGH_LATENCY -> {
                    // A null scanner state fails the == false test, so it falls to the else
                    // branch. There forceScan is called only when the current mode differs from
                    // high latency.
                    if (scannerViewModel.scannerState.value?.isScanning() == false)
                        scannerViewModel.startScan(this)
                    else {
                        if (scannerViewModel.scannerMode.value != START_SCAN_HIGH_LATENCY)
                            scannerViewModel.forceScan(this)
                    }
                }

                else -> {
                    // Stop scan
                    if (scannerViewModel.scannerState.value?.isScanning() == true)
                        // Stopping happens only when the scanner state is known to be scanning; a
                        // null state leaves the scanner untouched.
                        scannerViewModel.stopScan(this) //NOTE: Notify that it's a Strategy that want to start/stop a scan
                }
            }
        }

        /**
         * Example: requirements met, permissions granted, a screen other than NONE and a null
         * connection state give START_SCAN_HIGH_LATENCY, because the null check yields null, not
         * true. Any failed check yields STOP_SCAN.
         */
        @Synchronized
        private fun desiredScannerMode(): Int {
            return when {
                scannerRequirements.value?.scannerRequirementsAreMet() == true -> {
                    when {
                        !scannerPermissionsAreProvided() -> STOP_SCAN
                        scannerViewModel.activeScreen.value is ScannerViewModel.ActiveScreen.NONE -> STOP_SCAN
                        deviceStateLiveData.value?.let {
                            !it.isConnected() && !it.connectionEndpoint()
                        } == true -> STOP_SCAN

                        else -> START_SCAN_HIGH_LATENCY
                    }
                }

                else -> STOP_SCAN
            }
        }

        /**
         * The 500 ms delay postpones attaching the observer after the flag is claimed. The Main
         * dispatcher is needed because LiveData observeForever must run on the main thread.
         */
        override suspend fun start() {
            super.start()
            delay(500)
            withContext(Dispatchers.Main + NonCancellable) {
                startScanMediator.observeForever(shouldScanObserver)
            }
        }

        override fun stop() {
            startScanMediator.removeObserver(shouldScanObserver)
            super.stop()
        }
    }

    internal class StrategyDFUServiceConnection(
        lg: ILogger,
        private val scannerRequirements: IBLERequirementsLiveData,
        scannerViewModel: ScannerViewModel,
        systemUtils: SystemUtils,
        masterDeviceManager: MasterBleDeviceManager,
        deviceStateLiveData: ILockConnectionLiveData
    ) : AutoConnectionStrategy(
        scannerViewModel,
        systemUtils,
        masterDeviceManager,
        deviceStateLiveData,
        lg
    ) {
        /**
         * Constructed with a three second duration and checked before every connection attempt to
         * space them out.
         */
        private val timeLatch = TimeLatch(Duration(3, TimeUnit.SECONDS))

        /**
         * Runs on the main thread for every nearby-device update. It attempts a connection only
         * when the latch is not locked and anyDeviceConnected() is false.
         */
        private val allDeviceObserver: Observer<List<FoundBleDevice>?> = Observer { devicesInRange ->
            val currentScheduledUpdateDevAddr =
                scannerViewModel.scheduledFirmwareUpdate.value?.deviceAddress ?: "00:00:00:00:00:00"

            devicesInRange?.let {
                if (!timeLatch.isLocked()) {
                    if (!anyDeviceConnected()) {
                        // The copy is filtered through removeWhen with a predicate that is true
                        // for every device whose address differs from the scheduled firmware
                        // update address. The first device left, if any, is the one connected.
                        it.toMutableList()
                            .removeWhen(object : ListExtensions.SimplePredicate<FoundBleDevice> {
                                override fun test(foundDevice: FoundBleDevice): Boolean {
                                    return foundDevice.address != currentScheduledUpdateDevAddr
                                }
                            }).firstOrNull()?.let {
                                try {
                                    // The latch is updated before connecting, so it is refreshed
                                    // even when connectILock throws.
                                    timeLatch.updateLatch()
                                    masterDeviceManager.connectILock(
                                        it.address, ILock.ConnectionType.RawConnection
                                    )
                                    // The schedule is cleared only after connectILock returns; on
                                    // a thrown error it is kept and the error is only logged.
                                    scannerViewModel.scheduledFirmwareUpdate.value = null
                                } catch (e: Throwable) {
                                    l.e("Connection failed, see exception details!", e)
                                }
                            }
                    }
                }
            }
        }

        override suspend fun start() {
            super.start()

            // Waits three seconds after claiming the flag before watching nearby devices.
            delay(TimeUnit.SECONDS.toMillis(3))
            withContext(Dispatchers.Main + NonCancellable) {
                scannerViewModel.nearbyDevices.observeForever(allDeviceObserver)
            }

            // The loop has no exit condition. It ends only when its coroutine is cancelled, which
            // makes delay throw. Every 500 ms it re-requests a scan if scanning is reported off or
            // the mode is not high latency, and only when requirements and permissions allow it.
            while (true) {
                val isScanning = scannerViewModel.scannerState.value?.isScanning()
                val scannerMode = scannerViewModel.scannerMode.value
                if (isScanning == false || (scannerMode != START_SCAN_HIGH_LATENCY)) {
                    ifCanScan(scannerRequirements) {
                        scannerViewModel.startScan(this)
                    }
                }
                delay(500)
            }
        }

        override fun stop() {
            scannerViewModel.nearbyDevices.removeObserver(allDeviceObserver)
            super.stop()
        }
    }

    internal class StrategyConnecting(
        scannerViewModel: ScannerViewModel,
        systemUtils: SystemUtils,
        masterDeviceManager: MasterBleDeviceManager,
        deviceStateLiveData: ILockConnectionLiveData,
        lg: ILogger
    ) : AutoConnectionStrategy(
        scannerViewModel,
        systemUtils,
        masterDeviceManager,
        deviceStateLiveData,
        lg
    ) {

        override suspend fun start() {
            // The scan stop is requested before super.start(), so it is issued even when that call
            // throws for an already active strategy.
            scannerViewModel.forceScanStop(this)
            super.start()
        }
    }

    companion object {
        private const val START_SCAN_LOW_LATENCY = 1 // todo Now unused
        /**
         * Scan modes emitted by the idle mediator and compared against the scanner view model's
         * current scannerMode.
         */
        private const val START_SCAN_HIGH_LATENCY = 2
        private const val STOP_SCAN = 3
    }
}
