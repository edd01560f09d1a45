/*
 * Two locks split the state: scanLock guards the scan fields (seen devices, filters, minimum RSSI,
 * ignored address, scanning flag), and linkLock guards the current link and the dismissed set.
 * Scan callbacks feed onFound, which records a device, publishes a snapshot and starts a coroutine
 * that prunes stale entries each second until none remain. connectILock swaps the link under
 * linkLock, then launches runLink on the IO scope. runLink opens the lock, publishes the connected
 * model and polls RSSI until the lock closes. onLinkClosed resets the model only for the link that
 * is still current.
 */
@file:OptIn(ObsoleteCoroutinesApi::class)

package ru.sylarix.ilock.device.blemanager

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context

import java.io.IOException
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import net.talsaren.kab.model.FoundBleDevice
import net.talsaren.kab.model.ScannerState
import net.talsaren.kab.scanner.BleScanFilter

import ru.sylarix.ilock.device.blemanager.scan.BleScanRequest
import ru.sylarix.ilock.device.ilock.Device
import ru.sylarix.ilock.device.ilock.ILock
import ru.sylarix.ilock.device.util.ConnectionTaskPool
import ru.sylarix.ilock.ldata.ConnectionErrorLiveData
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.module.CoreModule

/**
 * The app's one way to the locks: it scans for them and keeps the link to one of them.
 *
 * Scanning: [startScanRequest] (re)starts or stops the LE scan; every subscriber of
 * [scannerResultsChannel] gets the devices that passed the request's filters and minimum RSSI and
 * were seen in the last [FORGET_AFTER_MS], except the address given to [ignoreAddress].
 *
 * Link: [connectILock] replaces any link with a new [ILock]; [connectionLiveData] follows it, and a
 * refused password or a failed setup is told through [connectionErrorLiveData]. [bleManager] gives
 * the link and its signal strength.
 */
class MasterBleDeviceManager(
    private val context: Context,
    private val injector: CoreModule.Injector,
    private val connectionLiveData: ILockConnectionLiveData,
    private val connectionErrorLiveData: ConnectionErrorLiveData,
    private val connectionTaskPool: ConnectionTaskPool
) {

    /** One scanner report: the devices in range now. */
    class ScanResults(val foundBleDevices: List<FoundBleDevice>)

    /**
     * Both properties read the manager's fields on each access, so a held BleManager shows the
     * current link, not the one present when it was created.
     */
    inner class BleManager {
        /** The signal strength of the link, in dBm, while one is open. */
        val rssi: Flow<Int>
            get() = rssiFlow

        /** The link being opened or open, if any. */
        val iLock: ILock?
            get() = link
    }

    val bleManager = BleManager()

    private val l = injector.logger().also { it.tag = injector.bleLogTag() }
    /**
     * SupervisorJob: a failing link run does not cancel the pruning loop or other link runs
     * launched here.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Looked up on each read, not cached; null when there is no Bluetooth service or adapter.
     */
    private val adapter: BluetoothAdapter?
        get() = context.getSystemService(BluetoothManager::class.java)?.adapter

    // ---- scanning ----

    private class Seen(val device: FoundBleDevice, val atNanos: Long)

    private val scanLock = Any()
    private val state = MutableStateFlow<ScannerState>(ScannerState.Idle)
    /**
     * Conflated: a reader that falls behind gets only the newest snapshot, and trySend never has
     * to wait.
     */
    private val results = BroadcastChannel<ScanResults>(Channel.CONFLATED)
    /**
     * Insertion-ordered and keyed by address; putting an address again keeps its place, so
     * published lists are in order of first sighting.
     */
    private val seen = LinkedHashMap<String, Seen>()
    private var ignoredAddress: String? = null
    /**
     * Every RSSI passes until a Start request sets a threshold.
     */
    private var minRssi = Int.MIN_VALUE
    private var filters: List<BleScanFilter> = emptyList()
    /**
     * onFound drops results while this is false, which covers callbacks that arrive after a stop
     * or a failure.
     */
    private var scanning = false
    /**
     * At most one pruning coroutine; onFound launches a new one once the last has ended.
     */
    private var forgetting: Job? = null

    val scannerState: StateFlow<ScannerState> = state

    /**
     * A new subscription on each read, so each reader gets every report.
     */
    val scannerResultsChannel: ReceiveChannel<ScanResults>
        get() = results.openSubscription()

    /**
     * The same callback object is passed to startScan and stopScan; the platform finds the scan to
     * stop by this instance.
     */
    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) = onFound(result)

        // Each result in a batch publishes its own snapshot; because of conflation, readers may
        // see only the last.
        override fun onBatchScanResults(results: MutableList<ScanResult>) = results.forEach { onFound(it) }

        override fun onScanFailed(errorCode: Int) {
            // Clearing the flag under the lock makes later results drop and keeps stopScanLocked
            // from calling stopScan on a failed scan.
            synchronized(scanLock) { scanning = false }
            l.e("Scan failed: $errorCode")
            state.value = ScannerState.ScannerError(errorCode)
        }
    }

    fun startScanRequest(request: BleScanRequest) {
        when (request) {
            is BleScanRequest.Start -> startScan(request)
            is BleScanRequest.Stop -> forceStopScan()
        }
    }

    fun forceStopScan() {
        // The state becomes Idle even when no scan was running, which replaces any earlier scanner
        // error.
        synchronized(scanLock) { stopScanLocked() }
    }

    /**
     * Hides [address] from the results until [clearIgnoredAddress]; the connected lock is not
     * offered again.
     */
    fun ignoreAddress(address: String) {
        synchronized(scanLock) {
            ignoredAddress = address
            // A new snapshot is published only when the address was being shown.
            if (seen.remove(address) != null) publishResults()
        }
    }

    fun clearIgnoredAddress() {
        // The device reappears only once it is seen again; nothing is republished here.
        synchronized(scanLock) { ignoredAddress = null }
    }

    private fun startScan(request: BleScanRequest.Start) {
        synchronized(scanLock) {
            // The running scan is stopped first, so the callback is never registered twice.
            stopScanLocked()
            minRssi = request.minRssi
            filters = request.filters
            // Null when the adapter is missing or switched off; minRssi and filters have already
            // been stored.
            val scanner = adapter?.takeIf { it.isEnabled }?.bluetoothLeScanner
            if (scanner == null) {
                state.value = ScannerState.ScannerError(ScanCallback.SCAN_FAILED_INTERNAL_ERROR)
                return
            }
            scanning = true
            try {
                // An empty filter list is passed as null, meaning no platform filter; filters are
                // checked again in onFound.
                scanner.startScan(request.filters.map { it.toScanFilter() }.ifEmpty { null }, request.settings, scanCallback)
            } catch (e: RuntimeException) {
                scanning = false
                l.e("Scan not started", e)
                state.value = ScannerState.ScannerException(e)
                return
            }
            // Scanning is set only if no failure cleared the flag in the meantime; a failure
            // reported synchronously on this thread can re-enter scanLock, because Java monitors
            // are reentrant.
            if (scanning) state.value = ScannerState.Scanning
        }
    }

    /**
     * The caller must hold scanLock. Seen devices are kept, so after a stop the list empties
     * through pruning.
     */
    private fun stopScanLocked() {
        if (scanning) {
            scanning = false
            try {
                adapter?.bluetoothLeScanner?.stopScan(scanCallback)
            } catch (e: RuntimeException) {
                l.e("Scan not stopped", e)
            }
        }
        state.value = ScannerState.Idle
    }

    private fun onFound(result: ScanResult) {
        val address = result.device.address
        synchronized(scanLock) {
            // Example: with minRssi -80, a result at -85 dBm is dropped before the filters are
            // checked.
            if (!scanning || result.rssi < minRssi || address == ignoredAddress) return
            if (filters.isNotEmpty() && filters.none { it.matches(result) }) return
            // Replacing the entry refreshes its timestamp, so a device that keeps advertising is
            // never pruned.
            seen[address] = Seen(foundBleDevice(result), System.nanoTime())
            publishResults()
            if (forgetting?.isActive != true) forgetting = scope.launch { forgetOldDevices() }
        }
    }

    private suspend fun forgetOldDevices() {
        while (true) {
            delay(FORGET_CHECK_MS)
            synchronized(scanLock) {
                // nanoTime is monotonic, so wall-clock changes do not affect pruning. A device
                // last seen at t=0 s goes at the first check after t=10 s, so between 10 and 11 s.
                val oldest = System.nanoTime() - TimeUnit.MILLISECONDS.toNanos(FORGET_AFTER_MS)
                // removeAll on the values view removes the entries from the map; a snapshot is
                // published only when something was removed.
                if (seen.values.removeAll { it.atNanos < oldest }) publishResults()
                if (seen.isEmpty()) return
            }
        }
    }

    private fun publishResults() {
        // The caller holds scanLock; map copies the devices into a new list, so later changes to
        // seen do not alter a published snapshot.
        results.trySend(ScanResults(seen.values.map { it.device }))
    }

    /**
     * The advertised name wins; otherwise deviceName supplies the system name or a fallback.
     */
    private fun foundBleDevice(result: ScanResult): FoundBleDevice =
        FoundBleDevice(result.device.address, result.scanRecord?.deviceName ?: deviceName(result.device), result.rssi)

    // ---- link ----

    private val linkLock = Any()

    /**
     * Volatile because BleManager.iLock reads it without taking linkLock.
     */
    @Volatile
    private var link: ILock? = null

    /** Links that the app itself ended; their failures are not errors. */
    private val dismissed: MutableSet<ILock> = Collections.newSetFromMap(WeakHashMap())

    /**
     * Replay 1 gives new collectors the latest reading; with DROP_OLDEST, tryEmit always succeeds.
     */
    private val rssiFlow = MutableSharedFlow<Int>(1, 0, BufferOverflow.DROP_OLDEST)

    /**
     * Ends any link and opens a new one to [macAddress].
     */
    fun connectILock(macAddress: String, connectionType: ILock.ConnectionType) {
        // Throws IOException when there is no adapter; a malformed address makes getRemoteDevice
        // throw IllegalArgumentException.
        val bluetoothDevice = adapter?.getRemoteDevice(macAddress) ?: throw IOException("No Bluetooth adapter")
        val device = Device(macAddress, deviceName(bluetoothDevice))
        val lock = synchronized(linkLock) {
            link?.let {
                // The old link is marked dismissed before it is closed, so its open failing is not
                // reported as a connection error.
                dismissed.add(it)
                it.close()
            }
            ILock(context, bluetoothDevice, connectionType, l, injector.logBleNotificationsToErrStream(), ::onLinkClosed)
                .also {
                    link = it
                    // The model is built from scratch, so nothing from the previous device carries
                    // over.
                    connectionLiveData.change {
                        ILockConnectionLiveData.Builder()
                            .setDevice(device)
                            .setState(ILockConnectionLiveData.State(BluetoothProfile.STATE_CONNECTING, BluetoothGatt.GATT_SUCCESS))
                            .setConnectionInProgress(true)
                            .build()
                    }
                }
        }
        l.i("Connecting to $macAddress")
        // The link runs on the IO scope, outside linkLock.
        scope.launch { runLink(lock, device, connectionType) }
    }

    fun disconnectILock() {
        val lock = synchronized(linkLock) { link?.also { dismissed.add(it) } }
        // Closed outside the lock; the link field is cleared only through onLinkClosed, which
        // ILock was given.
        lock?.close()
    }

    private suspend fun runLink(lock: ILock, device: Device, connectionType: ILock.ConnectionType) {
        val info = try {
            lock.open()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that it is never reported as a failed connection.
            throw e
        } catch (e: Throwable) {
            val error = when {
                // A wrong password is reported even for a dismissed link; other failures of
                // dismissed links stay silent.
                e is ILock.WrongPasswordException -> ConnectionErrorLiveData.ERROR_WRONG_PASSWORD
                synchronized(linkLock) { lock in dismissed } -> null
                else -> ConnectionErrorLiveData.ERROR_CONNECTION_FAILED
            }
            l.e("Link to ${device.address} not opened", e)
            error?.let { connectionErrorLiveData.postValue(ConnectionErrorLiveData.ConnectionError(device, it)) }
            return
        }
        synchronized(linkLock) {
            // A result that is no longer current is dropped: a newer connectILock replaced this
            // link, or it closed while opening.
            if (link !== lock || lock.isClosed) return
            // The session password is set only for admin connections; other connection types store
            // null.
            connectionLiveData.change {
                ILockConnectionLiveData.Builder()
                    .setDevice(device)
                    .setState(ILockConnectionLiveData.State(BluetoothProfile.STATE_CONNECTED, BluetoothGatt.GATT_SUCCESS))
                    .setConnected(true)
                    .setSecureConnectionEstablished(info.secure)
                    .setInBootloader(info.inBootloader)
                    .setMtu(info.mtu)
                    .setSessionPassword((connectionType as? ILock.ConnectionType.AdminConnection)?.password)
                    .setDeviceNote(info.deviceNote)
                    .setFirmwareVersion(info.firmwareVersion)
                    .build()
            }
        }
        l.i("Connected to ${device.address}: secure ${info.secure}, bootloader ${info.inBootloader}, mtu ${info.mtu}")
        // Posted only after the connected model is published.
        connectionTaskPool.postTask(ConnectionTaskPool.DFU_LOAD_INFO)
        while (!lock.isClosed) {
            try {
                lock.readRssi()?.let { rssiFlow.tryEmit(it) }
            } catch (e: IOException) {
                // Read errors after the lock has closed are expected and are not logged.
                if (!lock.isClosed) l.e("RSSI not read", e)
            }
            delay(RSSI_PERIOD_MS)
        }
    }

    /**
     * Callbacks from replaced links are ignored, so an old link closing never wipes the current
     * link's model.
     */
    private fun onLinkClosed(lock: ILock) {
        synchronized(linkLock) {
            if (link !== lock) return
            link = null
            // Device and MTU stay in the model while the session fields are reset; when there is
            // no model, it stays null.
            connectionLiveData.change { model ->
                model?.toBuilder()
                    ?.setState(ILockConnectionLiveData.State(BluetoothProfile.STATE_DISCONNECTED, BluetoothGatt.GATT_SUCCESS))
                    ?.setConnectionInProgress(false)
                    ?.setConnected(false)
                    ?.setSecureConnectionEstablished(false)
                    ?.setInBootloader(false)
                    ?.setSessionPassword(null)
                    ?.setDeviceNote(null)
                    ?.setFirmwareVersion(null)
                    ?.build()
            }
        }
    }

    private fun deviceName(device: BluetoothDevice): String {
        val name = try {
            // On newer Android this throws SecurityException without the connect permission.
            device.name
        } catch (e: SecurityException) {
            null
        }
        // Example: the address AA:BB:CC:DD:EE:FF gives iLock_DD:EE:FF.
        return name ?: "iLock_" + device.address.takeLast(8)
    }

    companion object {
        /** A device not seen for this long leaves the results. */
        const val FORGET_AFTER_MS = 10_000L
        /**
         * The prune period; it sets how far past FORGET_AFTER_MS an entry can linger.
         */
        private const val FORGET_CHECK_MS = 1_000L
        /**
         * Interval between RSSI reads while a link is open.
         */
        private const val RSSI_PERIOD_MS = 2_000L
    }
}
