/*
 * Stand-in for the lock device, for Robolectric: these machines have no lock, so this one lives beneath
 * `android.bluetooth` through Robolectric's public shadow API and answers the lock protocol from its own state.
 *
 * It advertises through the adapter's scan results, publishes its GATT service to every connection the app
 * opens to [mac], reads the app's writes and answers as notifications from its own single thread, like the
 * binder thread of a real phone. In an admin session (the [ILockSecureSession] handshake with its password)
 * every frame either way is sealed; on a raw connection frames are plain, and a lock running its main
 * firmware then answers only the device info and the handshake.
 *
 * State (password, settings and note with their saved copies, keys, door, firmware and bootloader) lives on
 * the lock thread; the getters read it there.
 */
package ru.sylarix.ilock.stubs.lock

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.Shadows.shadowOf
import ru.sylarix.ilock.device.ilock.ILockSecureSession
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Callable
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs the lock on one single-thread executor: the public getters and setters hop onto it through
 * onLock, and start installs a gatt connection interceptor, so each connectGatt to the lock's
 * device attaches a Connection, or waits in waitingGatt until the lock advertises again. Tap wraps
 * the app's callback so the lock learns the agreed MTU, whether notifications are on, and each
 * write. receive parses each write as a request frame and routes it to the bootloader, the
 * handshake, the info answer or the admin commands. Replies go out through send, which drops them
 * unless the connection is current with notifications on, and seals them once the handshake has
 * set a session key. Parameter writes change only working copies of settings and note: the save
 * command copies them to the saved ones, and every reboot drops the link, resets the key read
 * cursor and restores the working copies from the saved ones.
 */
class SimulatedLock(
    private val context: Context,
    val mac: String = "00:11:22:33:44:55",
    keys: List<ByteArray> = emptyList(),
    note: ByteArray = ByteArray(0),
    /** The saved settings it starts with; null: a new lock's. */
    settings: ByteArray? = null,
    /** The admin password it starts with; null: a new lock's. */
    password: String? = null
) {

    enum class Mode { MAIN, BOOTLOADER }

    val name: String = "iLock_" + mac.takeLast(8)

    /** How many keys the memory holds; an upload that would go past it is refused as full. */
    @Volatile
    var capacity: Int = 1000

    /** The largest MTU it agrees to. */
    @Volatile
    var maxMtu: Int = MAX_MTU

    /** When set, the save command answers with an error and keeps nothing. */
    @Volatile
    var refuseSave: Boolean = false

    private var passwordKey = ILockSecureSession.passwordKey(password ?: DEFAULT_PASSWORD)
    private var savedSettings = (settings ?: DEFAULT_SETTINGS).copyOf()
    private var workingSettings = savedSettings.copyOf()
    private var savedNote = note.copyOf()
    private var workingNote = savedNote.copyOf()
    private val keyMemory = keys.map { it.copyOf(KEY_SIZE) }.toMutableList()
    private var readCursor = 0
    private var firmware = DEFAULT_FIRMWARE.copyOf()
    private var runMode = Mode.MAIN
    private var flash = ByteArray(0)
    private var flashErased = false
    private var openings = 0

    /**
     * The battery reading never changes here: every 0x07 request gets these same bytes for 12 V. A
     * lock measuring its supply would report whatever its ADC reads at the time.
     */
    private val batteryStatus = byteArrayOf(0x00, 0x01, (VBAT_12V shr 8).toByte(), VBAT_12V.toByte())
    private val ioState = byteArrayOf(0x00, 0x00, 0x01, 0x00, 0x01, 0x00, 0x01, 0x00)

    private var started = false
    private var rebooting = false
    private var connection: Connection? = null
    private var waitingGatt: BluetoothGatt? = null
    private var advertiser: ScheduledFuture<*>? = null

    @Volatile
    private var advertising = false
    private val scanPushPending = AtomicBoolean(false)
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var lockThread: Thread? = null
    private val executor = ScheduledThreadPoolExecutor(1) { r ->
        Thread(r, "SimulatedLock $mac").also {
            it.isDaemon = true
            lockThread = it
        }
    }.apply {
        setKeepAliveTime(1, TimeUnit.SECONDS)
        allowCoreThreadTimeOut(true)
        removeOnCancelPolicy = true
    }

    private val adapter: BluetoothAdapter by lazy {
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    }
    private val device: BluetoothDevice by lazy { adapter.getRemoteDevice(mac) }
    @Suppress("DEPRECATION")
    private val scanResult: ScanResult by lazy {
        // The timestamp is fixed at 0, and this one ScanResult object is delivered at every
        // advertising tick. On a phone, each scan result carries the time it was received.
        ScanResult(device, ScanRecord.parseFromBytes(advertisement()), RSSI, 0L)
    }

    val password: String
        get() = onLock { String(passwordKey, Charsets.US_ASCII).trimEnd('\u0000') }

    /** The settings as last saved (`AA 04 03 00`). */
    val settings: ByteArray
        get() = onLock { savedSettings.copyOf() }

    /** The note as last saved (`AA 04 03 00`). */
    val note: ByteArray
        get() = onLock { savedNote.copyOf() }

    val keys: List<ByteArray>
        get() = onLock { keyMemory.map { it.copyOf() } }

    val mode: Mode
        get() = onLock { runMode }

    /** The running firmware's version as the app shows it, e.g. "1.02". */
    val version: String
        get() = onLock { String(firmware, Charsets.US_ASCII).let { "${it[0]}.${it.substring(1)}" } }

    val doorOpenings: Int
        get() = onLock { openings }

    /** The eight IO lines the lock reports (`AA 0B 00 00`), as wired to the lock. */
    var ioLines: ByteArray
        get() = onLock { ioState.copyOf() }
        set(value) {
            onLock { value.copyInto(ioState) }
        }

    /** The firmware image the bootloader received since its last flash erase. */
    val image: ByteArray
        get() = onLock { flash.copyOf() }

    /** Starts advertising and taking connections. */
    fun start() = onLock {
        if (started) return@onLock
        started = true
        shadowOf(device).setName(name)
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE)
        shadowOf(device).setGattConnectionInterceptor { gatt -> execute { attach(gatt) } }
        advertiser = executor.scheduleAtFixedRate(Runnable { guarded { advertiseTick() } }, 0, ADVERTISING_INTERVAL_MS, TimeUnit.MILLISECONDS)
        updateAdvertising()
    }

    /** Drops any link and stops advertising; [start] brings the lock back. */
    fun stop() = onLock {
        if (!started) return@onLock
        started = false
        advertiser?.cancel(false)
        advertiser = null
        shadowOf(device).setGattConnectionInterceptor(null)
        waitingGatt = null
        dropLink()
        updateAdvertising()
    }

    /** A key held to the lock's reader: the lock reports it as a key-read event. */
    fun presentKey(key: ByteArray) {
        require(key.size == KEY_SIZE) { "A key has $KEY_SIZE bytes" }
        execute {
            val c = connection ?: return@execute
            if (runMode == Mode.MAIN) {
                send(c, byteArrayOf(ILockSecureSession.EVENT, 0x0B, 0x00, 0x09, 0x00) + key)
            }
        }
    }

    private fun advertisement(): ByteArray {
        val uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(ILockSecureSession.SERVICE_UUID.leastSignificantBits)
            .putLong(ILockSecureSession.SERVICE_UUID.mostSignificantBits)
            .array()
        val nameBytes = name.toByteArray(Charsets.US_ASCII)
        // Advertising data: flags and the service; scan response: the complete local name.
        return byteArrayOf(0x02, 0x01, 0x06, 0x11, 0x07) + uuid +
                byteArrayOf((nameBytes.size + 1).toByte(), 0x09) + nameBytes
    }

    private fun updateAdvertising() {
        val now = started && !rebooting && connection == null
        if (now && !advertising) {
            shadowOf(adapter.bluetoothLeScanner).addScanResult(scanResult)
        }
        advertising = now
        // Like a phone's direct connection, a connection asked for while the lock was away goes through once it is back.
        val waiting = waitingGatt ?: return
        if (now) {
            waitingGatt = null
            attach(waiting)
        }
    }

    private fun advertiseTick() {
        connection?.let { if (it.shadow.isClosed) release(it) }
        if (advertising && scanPushPending.compareAndSet(false, true)) {
            // A real scanner delivers its results on the main looper.
            mainHandler.post {
                scanPushPending.set(false)
                if (advertising) deliverScanResult()
            }
        }
    }

    private fun deliverScanResult() {
        val scanner = adapter.bluetoothLeScanner ?: return
        shadowOf(scanner).activeScans.forEach { scan ->
            val callback = scan.scanCallback() ?: return@forEach
            val filters = scan.scanFilters()
            if (filters.isNullOrEmpty() || filters.any { it.matches(scanResult) }) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult)
            }
        }
    }

    private fun attach(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        if (shadow.isClosed) return
        if (!advertising) {
            waitingGatt = gatt
            return
        }
        val service = BluetoothGattService(ILockSecureSession.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val writeChar = BluetoothGattCharacteristic(
            ILockSecureSession.WRITE_CHARACTERISTIC_UUID,
            BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
            BluetoothGattCharacteristic.PERMISSION_WRITE
        )
        val notifyChar = BluetoothGattCharacteristic(
            ILockSecureSession.NOTIFY_CHARACTERISTIC_UUID,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            0
        )
        notifyChar.addDescriptor(
            BluetoothGattDescriptor(
                ILockSecureSession.CLIENT_CONFIG_DESCRIPTOR_UUID,
                BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE
            )
        )
        service.addCharacteristic(writeChar)
        service.addCharacteristic(notifyChar)
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(notifyChar)
        shadow.setRssi(RSSI)
        val c = Connection(gatt, shadow, shadow.gattCallback, notifyChar)
        shadow.setGattCallback(Tap(c))
        connection = c
        updateAdvertising()
        shadow.notifyConnection(mac)
    }

    /** The app's side closed or dropped the link. */
    private fun release(c: Connection) {
        if (connection !== c) return
        connection = null
        updateAdvertising()
    }

    /** The lock's side drops the link. */
    private fun dropLink() {
        val c = connection ?: return
        connection = null
        c.shadow.notifyDisconnection(mac)
        updateAdvertising()
    }

    private fun reboot(into: Mode) {
        rebooting = true
        dropLink()
        updateAdvertising()
        runMode = into
        readCursor = 0
        workingSettings = savedSettings.copyOf()
        workingNote = savedNote.copyOf()
        executor.schedule(Runnable {
            guarded {
                rebooting = false
                updateAdvertising()
            }
        }, REBOOT_MS, TimeUnit.MILLISECONDS)
    }

    private fun send(c: Connection, frame: ByteArray) {
        if (connection !== c || !c.notifying) return
        val data = c.sessionKey?.let { ILockSecureSession.seal(it, frame) } ?: frame
        @Suppress("DEPRECATION")
        c.notifyChar.value = data
        c.app.onCharacteristicChanged(c.gatt, c.notifyChar, data)
    }

    private fun receive(c: Connection, data: ByteArray) {
        if (connection !== c) return
        val key = c.sessionKey
        val frame = if (key != null) ILockSecureSession.open(key, data) ?: return else data
        if (frame.size < 4 || frame[0] != ILockSecureSession.REQUEST) return
        val payload = frame.copyOfRange(4, minOf(frame.size, 4 + (frame[3].toInt() and 0xFF)))
        val cmd = frame[1]
        val sub = frame[2]
        when {
            runMode == Mode.BOOTLOADER -> bootloader(c, cmd, sub, payload)
            cmd == ILockSecureSession.CMD_AUTH && key == null -> handshake(c, sub, payload)
            cmd == CMD_INFO && sub == SUB_0 -> send(c, answer(cmd, sub, byteArrayOf(0x00) + firmware))
            key == null -> send(c, error(cmd, sub))
            else -> admin(c, cmd, sub, payload)
        }
    }

    private fun handshake(c: Connection, sub: Byte, payload: ByteArray) {
        when (sub) {
            ILockSecureSession.SUB_NONCE -> if (payload.size == ILockSecureSession.BLOCK) {
                c.appNonce = payload
                c.lockNonce = ILockSecureSession.nonce()
                send(c, answer(ILockSecureSession.CMD_AUTH, sub, c.lockNonce!!))
            } else {
                refuse(c, sub)
            }
            ILockSecureSession.SUB_PROOF -> {
                val appNonce = c.appNonce
                val lockNonce = c.lockNonce
                if (appNonce == null || lockNonce == null ||
                    !payload.contentEquals(ILockSecureSession.encryptBlock(passwordKey, lockNonce))
                ) {
                    refuse(c, sub)
                    return
                }
                send(c, answer(
                    ILockSecureSession.CMD_AUTH, sub,
                    byteArrayOf(ILockSecureSession.STATUS_OK) + ILockSecureSession.encryptBlock(passwordKey, appNonce)
                ))
                c.sessionKey = ILockSecureSession.sessionKey(passwordKey, appNonce, lockNonce)
            }
            else -> send(c, error(ILockSecureSession.CMD_AUTH, sub))
        }
    }

    private fun refuse(c: Connection, sub: Byte) {
        send(c, error(ILockSecureSession.CMD_AUTH, sub))
        executor.schedule(Runnable { guarded { if (connection === c) dropLink() } }, REFUSAL_DROP_MS, TimeUnit.MILLISECONDS)
    }

    private fun admin(c: Connection, cmd: Byte, sub: Byte, p: ByteArray) {
        when (code(cmd, sub)) {
            code(0x04, 0x01) -> readParameter(c, p)
            code(0x04, 0x02) -> send(c, status(cmd, sub, writeParameter(p)))
            code(0x04, 0x03) -> {
                if (!refuseSave) {
                    savedSettings = workingSettings.copyOf()
                    savedNote = workingNote.copyOf()
                }
                send(c, status(cmd, sub, !refuseSave))
            }
            code(0x05, 0x00) -> {
                readCursor = 0
                send(c, answer(cmd, sub, byteArrayOf(keyMemory.size.toByte(), (keyMemory.size shr 8).toByte())))
            }
            code(0x05, 0x01) -> sendKeys(c, cmd, sub)
            code(0x05, 0x02) -> storeKeys(c, cmd, sub, p)
            code(0x05, 0x03) -> {
                keyMemory.clear()
                readCursor = 0
                send(c, status(cmd, sub, true))
            }
            code(0x06, 0x00) -> {
                openings++
                send(c, status(cmd, sub, true))
            }
            code(0x07, 0x00) -> send(c, answer(cmd, sub, batteryStatus))
            code(0x09, 0x00) -> {
                val ok = p.size == 2 * ILockSecureSession.PASSWORD_LENGTH &&
                        p.copyOfRange(0, ILockSecureSession.PASSWORD_LENGTH).contentEquals(passwordKey)
                if (ok) passwordKey = p.copyOfRange(ILockSecureSession.PASSWORD_LENGTH, p.size)
                send(c, status(cmd, sub, ok))
            }
            code(0x0B, 0x00) -> send(c, answer(cmd, sub, ioState))
            code(0xA5, 0x00) -> reboot(Mode.BOOTLOADER)
            else -> send(c, error(cmd, sub))
        }
    }

    private fun readParameter(c: Connection, p: ByteArray) {
        val value = when (p.firstOrNull()) {
            PARAM_SETTINGS -> workingSettings
            PARAM_NOTE -> workingNote
            else -> null
        }
        val id: Byte = p.firstOrNull() ?: 0
        send(c, answer(0x04, 0x01, byteArrayOf(id) + (value ?: byteArrayOf(ILockSecureSession.STATUS_ERROR))))
    }

    private fun writeParameter(p: ByteArray): Boolean {
        val value = p.copyOfRange(minOf(1, p.size), p.size)
        when {
            p.firstOrNull() == PARAM_SETTINGS && value.size == SETTINGS_SIZE -> workingSettings = value
            p.firstOrNull() == PARAM_NOTE && value.size <= NOTE_MAX -> workingNote = value
            else -> return false
        }
        return true
    }

    private fun sendKeys(c: Connection, cmd: Byte, sub: Byte) {
        if (readCursor >= keyMemory.size) {
            send(c, status(cmd, sub, true))
            return
        }
        // A sealed frame fills whole 16-byte blocks of the MTU; the data begins after 7 bytes.
        val perPacket = minOf(127, (c.mtu / ILockSecureSession.BLOCK * ILockSecureSession.BLOCK - 7) / KEY_SIZE)
            .coerceAtLeast(1)
        val n = minOf(perPacket, keyMemory.size - readCursor)
        val packet = byteArrayOf(readCursor.toByte(), (readCursor shr 8).toByte(), n.toByte()) +
                keyMemory.subList(readCursor, readCursor + n).reduce { a, b -> a + b }
        readCursor += n
        send(c, answer(cmd, sub, packet))
    }

    private fun storeKeys(c: Connection, cmd: Byte, sub: Byte, p: ByteArray) {
        val n = p.firstOrNull()?.toInt()?.and(0xFF) ?: 0
        if (n == 0 || p.size != 1 + n * KEY_SIZE) {
            send(c, error(cmd, sub))
            return
        }
        if (keyMemory.size + n > capacity) {
            send(c, answer(cmd, sub, byteArrayOf(STATUS_FULL)))
            return
        }
        for (i in 0 until n) keyMemory.add(p.copyOfRange(1 + i * KEY_SIZE, 1 + (i + 1) * KEY_SIZE))
        send(c, status(cmd, sub, true))
    }

    private fun bootloader(c: Connection, cmd: Byte, sub: Byte, p: ByteArray) {
        when (code(cmd, sub)) {
            code(0x0E, 0x00) -> send(c, answer(cmd, sub, byteArrayOf(0x00, 0xA5.toByte())))
            code(0x0F, 0x00) -> {
                flash = ByteArray(0)
                flashErased = true
                send(c, status(cmd, sub, true))
            }
            code(0x10, 0x00) -> {
                flash += p
                send(c, status(cmd, sub, true))
            }
            code(0x11, 0x00) -> {
                // A firmware's data begins with its version's three ASCII digits (see FirmwareUtil).
                val written = flash.takeIf { it.size >= 3 }?.copyOf(3)
                if (written != null && written.all { it in '0'.code.toByte()..'9'.code.toByte() }) {
                    firmware = written
                    reboot(Mode.MAIN)
                } else {
                    // Until the flash is erased, the firmware it held still runs.
                    reboot(if (flashErased) Mode.BOOTLOADER else Mode.MAIN)
                }
            }
            else -> send(c, error(cmd, sub))
        }
    }

    private fun answer(cmd: Byte, sub: Byte, payload: ByteArray): ByteArray =
        ILockSecureSession.frame(ILockSecureSession.ANSWER, cmd, sub, payload)

    private fun status(cmd: Byte, sub: Byte, ok: Boolean): ByteArray =
        answer(cmd, sub, byteArrayOf(if (ok) ILockSecureSession.STATUS_OK else ILockSecureSession.STATUS_ERROR))

    private fun error(cmd: Byte, sub: Byte): ByteArray = status(cmd, sub, false)

    private fun code(cmd: Byte, sub: Byte): Int = (cmd.toInt() and 0xFF shl 8) or (sub.toInt() and 0xFF)

    private fun code(cmd: Int, sub: Int): Int = (cmd shl 8) or sub

    private fun execute(block: () -> Unit) {
        executor.execute { guarded(block) }
    }

    private fun guarded(block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            Log.e(TAG, "lock $mac failed", e)
        }
    }

    private fun <T> onLock(block: () -> T): T =
        if (Thread.currentThread() === lockThread) block() else executor.submit(Callable(block)).get()

    private class Connection(
        val gatt: BluetoothGatt,
        val shadow: ShadowBluetoothGatt,
        val app: BluetoothGattCallback,
        val notifyChar: BluetoothGattCharacteristic
    ) {
        var mtu = DEFAULT_MTU
        var notifying = false
        var appNonce: ByteArray? = null
        var lockNonce: ByteArray? = null
        var sessionKey: ByteArray? = null
    }

    /** Stands between the gatt and the app's callback: passes every callback on and shows the lock what the app does. */
    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    private inner class Tap(private val c: Connection) : BluetoothGattCallback() {
        private val app = c.app

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) execute { release(c) }
            app.onConnectionStateChange(gatt, status, newState)
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            val agreed = minOf(mtu, maxMtu)
            if (status == BluetoothGatt.GATT_SUCCESS) execute { c.mtu = agreed }
            app.onMtuChanged(gatt, agreed, status)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS &&
                descriptor.uuid == ILockSecureSession.CLIENT_CONFIG_DESCRIPTOR_UUID &&
                descriptor.characteristic === c.notifyChar
            ) {
                val on = descriptor.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                execute { c.notifying = on }
            }
            app.onDescriptorWrite(gatt, descriptor, status)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            app.onCharacteristicWrite(gatt, characteristic, status)
            if (status == BluetoothGatt.GATT_SUCCESS && characteristic.uuid == ILockSecureSession.WRITE_CHARACTERISTIC_UUID) {
                val data = characteristic.value?.copyOf() ?: return
                execute { receive(c, data) }
            }
        }

        override fun onPhyUpdate(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) =
            app.onPhyUpdate(gatt, txPhy, rxPhy, status)

        override fun onPhyRead(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) =
            app.onPhyRead(gatt, txPhy, rxPhy, status)

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) =
            app.onServicesDiscovered(gatt, status)

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) =
            app.onCharacteristicRead(gatt, characteristic, status)

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) =
            app.onCharacteristicRead(gatt, characteristic, value, status)

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) =
            app.onCharacteristicChanged(gatt, characteristic)

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) =
            app.onCharacteristicChanged(gatt, characteristic, value)

        override fun onDescriptorRead(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) =
            app.onDescriptorRead(gatt, descriptor, status)

        override fun onDescriptorRead(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int, value: ByteArray) =
            app.onDescriptorRead(gatt, descriptor, status, value)

        override fun onReliableWriteCompleted(gatt: BluetoothGatt, status: Int) =
            app.onReliableWriteCompleted(gatt, status)

        override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) =
            app.onReadRemoteRssi(gatt, rssi, status)

        override fun onConnectionUpdated(gatt: BluetoothGatt, interval: Int, latency: Int, timeout: Int, status: Int) =
            app.onConnectionUpdated(gatt, interval, latency, timeout, status)

        override fun onServiceChanged(gatt: BluetoothGatt) = app.onServiceChanged(gatt)

        override fun onSubrateChange(gatt: BluetoothGatt, subrateFactor: Int, latency: Int, contNum: Int, timeout: Int, status: Int) =
            app.onSubrateChange(gatt, subrateFactor, latency, contNum, timeout, status)
    }

    private companion object {
        const val TAG = "SimulatedLock"
        const val DEFAULT_PASSWORD = "12345678"
        val DEFAULT_FIRMWARE = "102".toByteArray(Charsets.US_ASCII)
        /** beep, user auth, short-pin password bypass; open time 5 s. */
        val DEFAULT_SETTINGS = byteArrayOf(0x40, 0x0A, 0x00, 0x00, 0x05)
        /** 12.0 V as the lock's ADC reads it: 1596 * 3.3 / 4096 * 9.33. */
        const val VBAT_12V = 1596

        const val CMD_INFO: Byte = 0x0E
        const val SUB_0: Byte = 0x00
        const val PARAM_SETTINGS: Byte = 0xEE.toByte()
        const val PARAM_NOTE: Byte = 0x0C
        const val STATUS_FULL: Byte = 0x01
        const val SETTINGS_SIZE = 5
        const val NOTE_MAX = 32
        const val KEY_SIZE = 8

        const val DEFAULT_MTU = 23
        const val MAX_MTU = ILockSecureSession.PREFERRED_MTU
        /**
         * Every connection and every scan result reports this same RSSI. The signal strength of a
         * real radio link varies with distance.
         */
        const val RSSI = -60
        const val ADVERTISING_INTERVAL_MS = 250L
        const val REBOOT_MS = 500L
        const val REFUSAL_DROP_MS = 200L
    }
}
