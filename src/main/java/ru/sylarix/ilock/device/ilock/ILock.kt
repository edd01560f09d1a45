/*
 * Keeps one Android GATT connection to a lock and turns its callback-driven API into suspending
 * calls. Each GATT request goes through gattOp, which holds a mutex, records the operation as
 * pending and waits for the matching callback to complete it through finish. Notifications run in
 * the opposite direction: the callback decrypts them once a session key exists, queues them in
 * inbox and, after open has finished, broadcasts them. closeLink is the only teardown path, and it
 * runs at most once. It fails every waiter with LinkLostException, closes all channels and
 * releases the GATT handle.
 */
@file:OptIn(ObsoleteCoroutinesApi::class)

package ru.sylarix.ilock.device.ilock

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.content.Context
import android.os.Build

import java.io.IOException
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

import ru.sylarix.ilock.device.util.DeviceNote
import ru.sylarix.ilock.util.extension.startsWith
import ru.sylarix.ilock.util.extension.toPrettyString
import ru.sylarix.ilock.util.log.ILogger

/**
 * One GATT link to a lock, from [open] to [close].
 *
 * [open] connects over LE, asks for a large MTU, finds the lock's service, turns its notifications
 * on and then, for an [ConnectionType.AdminConnection], runs the [ILockSecureSession] handshake with
 * the password; after it every frame either way is sealed with the session key. A
 * [ConnectionType.RawConnection] stays plain and only asks which firmware runs.
 *
 * GATT operations run one at a time, each waiting for its callback; the callbacks may come on any
 * thread. Each notification, decrypted in a session, goes to the queue that [receive] reads and,
 * once the link is open, to [notificationChannel]; every write goes to [loggingChannel].
 */
class ILock internal constructor(
    private val context: Context,
    val device: BluetoothDevice,
    val connectionType: ConnectionType,
    private val logger: ILogger,
    private val logNotificationsToErrStream: Boolean,
    private val onClosed: (ILock) -> Unit
) {

    sealed class ConnectionType {
        /** Plain frames, no password: enough for the bootloader. */
        object RawConnection : ConnectionType()

        /** An admin session proven with [password]. */
        class AdminConnection(val password: String) : ConnectionType()
    }

    /**
     * A frame that went to the lock ([isWrite]) or came from it. [data] is the plain frame; [secure]
     * tells whether it went sealed.
     */
    class Operation(
        val isWrite: Boolean,
        val secure: Boolean,
        val data: ByteArray,
        val success: Boolean
    )

    /**
     * What the link learnt while it was opened.
     */
    class Info(
        val mtu: Int,
        val secure: Boolean,
        val inBootloader: Boolean,
        val firmwareVersion: String?,
        val deviceNote: DeviceNote?
    )

    /**
     * Thrown only by handshake. open closes the link before rethrowing it.
     */
    class WrongPasswordException : IOException("The lock refused the password")

    class LinkLostException : IOException("The link to the lock was lost")

    /**
     * Tags each GATT operation so that finish completes only the pending operation of the same
     * kind. A late or stray callback of another kind is ignored.
     */
    private enum class Kind { MTU, DISCOVER, DESCRIPTOR, WRITE, RSSI }

    /**
     * status is the GATT status from the callback. value is the MTU for MTU, the RSSI for RSSI and
     * 0 otherwise.
     */
    private class OpResult(val status: Int, val value: Int)

    private class PendingOp(val kind: Kind) {
        val result = CompletableDeferred<OpResult>()
    }

    /**
     * Sends use trySend, so neither writers nor GATT callbacks ever wait on readers of this
     * channel.
     */
    val loggingChannel: BroadcastChannel<Operation> = BroadcastChannel(CHANNEL_CAPACITY)

    private val notifications: BroadcastChannel<Pair<*, ByteArray>> = BroadcastChannel(CHANNEL_CAPACITY)

    /**
     * Unlimited, so trySend from a callback always succeeds while the link is open. closeLink
     * closes it with LinkLostException, so receive throws only after the queued frames are taken.
     */
    private val inbox = Channel<ByteArray>(Channel.UNLIMITED)
    private val gattMutex = Mutex()
    /**
     * Completed by onConnectionStateChange and awaited by connect. closeLink fails it so that a
     * pending connect stops waiting.
     */
    private val connected = CompletableDeferred<Unit>()
    private val closed = CompletableDeferred<Unit>()
    /**
     * Set first and only once by closeLink's compare-and-set. closed is completed only after the
     * teardown has run.
     */
    private val closing = AtomicBoolean(false)

    @Volatile
    private var gatt: BluetoothGatt? = null

    @Volatile
    private var pending: PendingOp? = null

    /**
     * Null until the handshake succeeds and again after close. Whether it is set decides if
     * notifications are decrypted and if writeSecure may send.
     */
    @Volatile
    private var sessionKey: ByteArray? = null

    /**
     * Until open succeeds, notifications go only to inbox. So the handshake and info answers never
     * reach notificationChannel subscribers.
     */
    @Volatile
    private var established = false

    @Volatile
    private var writeCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * Stays 23 unless the MTU callback reports success.
     */
    @Volatile
    var mtu: Int = DEFAULT_MTU
        private set

    val isClosed: Boolean
        get() = closed.isCompleted

    /**
     * The lock's notifications, paired with the characteristic UUID, in plain text; events (`CC`)
     * included.
     */
    fun notificationChannel(): BroadcastChannel<Pair<*, ByteArray>> = notifications

    /**
     * Opens the link; on any failure it is closed again.
     *
     * @throws WrongPasswordException when the lock refuses the admin password
     * @throws IOException when the link cannot be opened or set up
     */
    suspend fun open(): Info {
        // Throwable is caught, so even cancellation closes the link before the exception
        // propagates.
        try {
            connect()
            requestMtu()
            val service = discoverService()
            enableNotifications(service)
            val info = when (val type = connectionType) {
                is ConnectionType.RawConnection -> {
                    // The raw branch sends a plain frame. Without an answer within the timeout,
                    // inBootloader is false and the version is null.
                    writeRaw(Protocol.REQUEST_DEVICE_INFO)
                    val answer = awaitAnswer(Protocol.ANSWER_DEVICE_INFO)
                    Info(
                        mtu, false,
                        answer != null && Protocol.isBootloaderInfo(answer),
                        answer?.let { Protocol.firmwareVersion(it) },
                        null
                    )
                }
                is ConnectionType.AdminConnection -> {
                    // handshake sets sessionKey. From then on, notifications arrive decrypted and
                    // the requests below go sealed.
                    handshake(type.password)
                    writeSecure(Protocol.REQUEST_DEVICE_INFO)
                    val version = awaitAnswer(Protocol.ANSWER_DEVICE_INFO)?.let { Protocol.firmwareVersion(it) }
                    writeSecure(Protocol.REQUEST_READ_NOTE)
                    val note = awaitAnswer(Protocol.ANSWER_READ_PARAMETER)?.let { Protocol.note(it) }
                    Info(mtu, true, false, version, note?.let { DeviceNote(it) })
                }
            }
            established = true
            return info
        } catch (e: Throwable) {
            close()
            throw e
        }
    }

    /**
     * Sends [frame] sealed with the session key.
     */
    suspend fun writeSecure(frame: ByteArray) {
        // After close, the missing key means the link is gone. Before a handshake, it means this
        // is not an admin connection.
        val key = sessionKey ?: throw if (closing.get()) LinkLostException() else IllegalStateException("No admin session")
        write(ILockSecureSession.seal(key, frame), frame, true)
    }

    /**
     * Sends [frame] as it is.
     */
    suspend fun writeRaw(frame: ByteArray) = write(frame, frame, false)

    /**
     * The next notification, in plain text.
     *
     * @throws LinkLostException once the link is closed and every notification has been taken
     */
    suspend fun receive(): ByteArray = inbox.receive()

    /**
     * Drops the notifications nobody took.
     */
    fun clearNotifications() {
        // tryReceive never suspends, so this only empties what is already queued.
        while (inbox.tryReceive().isSuccess) {
            // dropped
        }
    }

    /**
     * The signal strength of the link, or null when the stack does not tell it.
     */
    suspend fun readRssi(): Int? =
        gattOp(Kind.RSSI) { it.readRemoteRssi() }.takeIf { it.status == BluetoothGatt.GATT_SUCCESS }?.value

    suspend fun awaitClosed() = closed.await()

    /**
     * Ends the link; does nothing when it has ended already.
     */
    fun close() = closeLink(false)

    private fun closeLink(byLock: Boolean) {
        // Callbacks and callers may race to close. Only the first one gets past this check.
        if (!closing.compareAndSet(false, true)) return
        logger.i("Link to ${device.address} closed${if (byLock) " by the lock" else ""}")
        // Cleared before waiters are failed, so a resumed writeSecure sees no key.
        sessionKey = null
        established = false
        val lost = LinkLostException()
        connected.completeExceptionally(lost)
        // Fails the operation gattOp is waiting on, so it throws LinkLostException instead of
        // timing out.
        pending?.result?.completeExceptionally(lost)
        inbox.close(lost)
        notifications.close()
        loggingChannel.close()
        gatt?.let { g ->
            try {
                // When the lock ended the link, the stack is already disconnected, and only close
                // is needed to release the handle.
                if (!byLock) g.disconnect()
                g.close()
            } catch (e: SecurityException) {
                logger.e("Failed to close the link", e)
            }
        }
        closed.complete(Unit)
        // Runs last, after the link is fully torn down.
        onClosed(this)
    }

    private suspend fun connect() {
        // Connects directly (autoConnect false) over LE.
        val g = device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE)
            ?: throw IOException("No GATT connection to ${device.address}")
        gatt = g
        // If close ran before gatt was assigned, closeLink found no handle to release, so it is
        // released here.
        if (closing.get()) {
            g.close()
            throw LinkLostException()
        }
        withTimeoutOrNull(CONNECT_TIMEOUT_MS) { connected.await() }
            ?: throw IOException("No connection to ${device.address}")
    }

    private suspend fun requestMtu() {
        try {
            // Asks for 247. The callback reports the MTU actually agreed, which may be smaller.
            val r = gattOp(Kind.MTU) { it.requestMtu(ILockSecureSession.PREFERRED_MTU) }
            if (r.status == BluetoothGatt.GATT_SUCCESS) mtu = r.value
        } catch (e: LinkLostException) {
            throw e
        } catch (e: IOException) {
            logger.e("MTU stays $mtu", e)
        }
    }

    private suspend fun discoverService(): BluetoothGattService {
        val r = gattOp(Kind.DISCOVER) { it.discoverServices() }
        if (r.status != BluetoothGatt.GATT_SUCCESS) throw IOException("Service discovery failed: ${r.status}")
        // The service is looked up only after discovery reports success, because before that
        // getService finds nothing.
        val service = gatt?.getService(ILockSecureSession.SERVICE_UUID) ?: throw IOException("No lock service")
        writeCharacteristic = service.getCharacteristic(ILockSecureSession.WRITE_CHARACTERISTIC_UUID)
            ?: throw IOException("No write characteristic")
        return service
    }

    @Suppress("DEPRECATION")
    private suspend fun enableNotifications(service: BluetoothGattService) {
        val ch = service.getCharacteristic(ILockSecureSession.NOTIFY_CHARACTERISTIC_UUID)
            ?: throw IOException("No notify characteristic")
        val g = gatt ?: throw LinkLostException()
        // Only enables local delivery. The lock starts notifying only after the descriptor write
        // below succeeds.
        if (!g.setCharacteristicNotification(ch, true)) throw IOException("Notifications refused")
        val cccd = ch.getDescriptor(ILockSecureSession.CLIENT_CONFIG_DESCRIPTOR_UUID)
            ?: throw IOException("No client configuration descriptor")
        val enable = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        val r = gattOp(Kind.DESCRIPTOR) {
            // From API 33 the value is passed in the call and the result is a status code. Below
            // that, the descriptor's own value is written and the call returns a boolean.
            cccd.value = enable
            if (Build.VERSION.SDK_INT >= 33) it.writeDescriptor(cccd, enable) == BluetoothStatusCodes.SUCCESS
            else it.writeDescriptor(cccd)
        }
        if (r.status != BluetoothGatt.GATT_SUCCESS) throw IOException("Notifications not enabled: ${r.status}")
    }

    private suspend fun handshake(password: String) {
        val passwordKey = ILockSecureSession.passwordKey(password)
        val appNonce = ILockSecureSession.nonce()
        writeRaw(auth(ILockSecureSession.SUB_NONCE, appNonce))
        val nonceAnswer = awaitAnswer(authAnswer(ILockSecureSession.SUB_NONCE))
            ?: throw IOException("No handshake answer")
        // A valid answer looks like 55 01 00 10 Nl[16]: 20 bytes, with byte 3 equal to 16. A
        // shorter answer or another length byte is refused.
        if (nonceAnswer.size < 4 + ILockSecureSession.BLOCK || nonceAnswer[3].toInt() != ILockSecureSession.BLOCK) {
            throw IOException("Handshake refused: ${nonceAnswer.toPrettyString()}")
        }
        val lockNonce = nonceAnswer.copyOfRange(4, 4 + ILockSecureSession.BLOCK)
        writeRaw(auth(ILockSecureSession.SUB_PROOF, ILockSecureSession.encryptBlock(passwordKey, lockNonce)))
        val proof = awaitAnswer(authAnswer(ILockSecureSession.SUB_PROOF)) ?: throw IOException("No handshake answer")
        // The lock proves it knows the password by returning AES(Kp, Na). Example: 55 01 01 11 00
        // plus 16 bytes is 21 bytes, status 00 at index 4 and the proof at 5..20. The refusal 55
        // 01 01 01 FF fails this test.
        val accepted = proof.size >= 5 + ILockSecureSession.BLOCK &&
                proof[4] == ILockSecureSession.STATUS_OK &&
                proof.copyOfRange(5, 5 + ILockSecureSession.BLOCK)
                    .contentEquals(ILockSecureSession.encryptBlock(passwordKey, appNonce))
        if (!accepted) throw WrongPasswordException()
        // The key exists only after both sides have proved the password, so no frame is sealed or
        // opened before then.
        sessionKey = ILockSecureSession.sessionKey(passwordKey, appNonce, lockNonce)
    }

    private fun auth(sub: Byte, payload: ByteArray) =
        ILockSecureSession.frame(ILockSecureSession.REQUEST, ILockSecureSession.CMD_AUTH, sub, payload)

    private fun authAnswer(sub: Byte) = byteArrayOf(ILockSecureSession.ANSWER, ILockSecureSession.CMD_AUTH, sub)

    /**
     * The first notification that starts with [prefix]; the others before it are dropped. Null
     * when none comes in time.
     */
    private suspend fun awaitAnswer(prefix: ByteArray): ByteArray? = withTimeoutOrNull(ANSWER_TIMEOUT_MS) {
        // Frames that do not match are consumed and lost to later readers. A timeout returns null
        // instead of throwing.
        var answer = inbox.receive()
        while (!(answer startsWith prefix)) answer = inbox.receive()
        answer
    }

    @Suppress("DEPRECATION")
    private suspend fun write(data: ByteArray, frame: ByteArray, secure: Boolean) {
        // Null before discovery and treated as a lost link.
        val ch = writeCharacteristic ?: throw LinkLostException()
        var ok = false
        try {
            val r = gattOp(Kind.WRITE) {
                if (Build.VERSION.SDK_INT >= 33) {
                    it.writeCharacteristic(ch, data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) ==
                            BluetoothStatusCodes.SUCCESS
                } else {
                    // Below API 33, the value and write type are set on the shared characteristic
                    // object before the write.
                    ch.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                    ch.value = data
                    it.writeCharacteristic(ch)
                }
            }
            ok = r.status == BluetoothGatt.GATT_SUCCESS
        } finally {
            // Runs in finally, so a write that timed out or lost the link is still logged, as
            // failed.
            loggingChannel.trySend(Operation(true, secure, frame, ok))
            if (logNotificationsToErrStream) System.err.println("${logger.tag} -> ${frame.toPrettyString()} ${if (ok) "" else "FAILED"}")
        }
        if (!ok) throw IOException("The lock did not take ${frame.toPrettyString()}")
    }

    /**
     * Runs one GATT operation: [start] it, then wait for its callback.
     */
    private suspend fun gattOp(kind: Kind, start: (BluetoothGatt) -> Boolean): OpResult = gattMutex.withLock {
        // Holding the mutex means at most one operation is pending, so a callback can be matched
        // to it by kind alone.
        val g = gatt
        if (g == null || closing.get()) throw LinkLostException()
        val op = PendingOp(kind)
        pending = op
        try {
            // Checked again after pending is set. If closeLink ran in between, it found no pending
            // operation to fail, and this wait would last the full timeout.
            if (closing.get()) throw LinkLostException()
            // A start that returns false gets no callback, so it fails at once.
            if (!start(g)) throw IOException("GATT $kind did not start")
            withTimeoutOrNull(OPERATION_TIMEOUT_MS) { op.result.await() } ?: throw IOException("GATT $kind timed out")
        } finally {
            // Cleared so a callback arriving after a timeout finds nothing to complete.
            pending = null
        }
    }

    private fun finish(kind: Kind, status: Int, value: Int) {
        val op = pending
        // A second completion of the same deferred is ignored.
        if (op != null && op.kind == kind) op.result.complete(OpResult(status, value))
    }

    private fun onNotification(uuid: UUID, data: ByteArray) {
        val key = sessionKey
        // open returns null when the data is not whole 16-byte blocks or the length byte points
        // past the decrypted data. Such data is logged as failed and dropped.
        val frame = if (key != null) ILockSecureSession.open(key, data) else data
        if (frame == null) {
            loggingChannel.trySend(Operation(false, true, data, false))
            logger.e("Notification that does not open: ${data.toPrettyString()}")
            return
        }
        if (logNotificationsToErrStream) System.err.println("${logger.tag} <- ${frame.toPrettyString()}")
        inbox.trySend(frame)
        // Broadcast only after open; see established.
        if (established) notifications.trySend(uuid to frame)
    }

    private val callback = object : BluetoothGattCallback() {

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            when (newState) {
                // A connection that reports a failing status is torn down as if closed locally.
                BluetoothProfile.STATE_CONNECTED ->
                    if (status == BluetoothGatt.GATT_SUCCESS) connected.complete(Unit) else closeLink(false)
                // This also fires after our own disconnect, but closeLink has already run then and
                // returns at once.
                BluetoothProfile.STATE_DISCONNECTED -> closeLink(true)
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = finish(Kind.MTU, status, mtu)

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = finish(Kind.DISCOVER, status, 0)

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) =
            finish(Kind.DESCRIPTOR, status, 0)

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) =
            finish(Kind.WRITE, status, 0)

        override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) = finish(Kind.RSSI, status, rssi)

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) =
            onNotification(characteristic.uuid, value.copyOf())

        @Deprecated("Called below Android 13 only")
        @Suppress("DEPRECATION")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // Below Android 13, the value is read from the characteristic object and skipped when
            // null.
            val value = characteristic.value ?: return
            onNotification(characteristic.uuid, value.copyOf())
        }
    }

    companion object {
        const val DEFAULT_MTU = 23
        private const val CHANNEL_CAPACITY = 64
        /**
         * Connecting waits three times as long as a single GATT operation or an answer.
         */
        private const val CONNECT_TIMEOUT_MS = 15_000L
        private const val OPERATION_TIMEOUT_MS = 5_000L
        private const val ANSWER_TIMEOUT_MS = 5_000L
    }
}
