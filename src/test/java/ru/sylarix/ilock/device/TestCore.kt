package ru.sylarix.ilock.device

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper

import java.lang.reflect.Proxy

import org.robolectric.Shadows.shadowOf

import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager
import ru.sylarix.ilock.device.ilock.ILock
import ru.sylarix.ilock.device.kco.base.JobManager
import ru.sylarix.ilock.device.kco.state.JobDialogLiveData
import ru.sylarix.ilock.device.util.ConnectionTaskPool
import ru.sylarix.ilock.ldata.ConnectionErrorLiveData
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.ldata.OperationLiveData
import ru.sylarix.ilock.module.CoreComponent
import ru.sylarix.ilock.module.CoreModule
import ru.sylarix.ilock.stubs.lock.SimulatedLock
import ru.sylarix.ilock.util.log.ILogger
import ru.sylarix.ilock.util.log.SimpleLogger

/**
 * The core singletons the BLE tests need, joined as the core component joins them, with Bluetooth
 * on and a simulated lock in range.
 */
class TestCore(private val context: Context) : CoreModule.Injector {

    val connection = ILockConnectionLiveData()
    val errors = ConnectionErrorLiveData()
    val manager = MasterBleDeviceManager(context, this, connection, errors, ConnectionTaskPool())
    val jobs = JobManager(manager, OperationLiveData(), SimpleLogger())
    val lock = SimulatedLock(context)

    private val component = Proxy.newProxyInstance(
        CoreComponent::class.java.classLoader, arrayOf(CoreComponent::class.java)
    ) { _, method, _ ->
        when (method.name) {
            "provideContext" -> context
            "provideILockConnectionLiveData" -> connection
            "provideMasterDeviceManager" -> manager
            "provideJobFlowDialogLiveData" -> JobDialogLiveData()
            else -> throw UnsupportedOperationException(method.name)
        }
    } as CoreComponent

    init {
        shadowOf(context.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        lock.start()
    }

    override fun getCoreComponent(): CoreComponent = component

    override fun logger(): ILogger = SimpleLogger()

    override fun bleLogTag(): String = "BLE"

    override fun logBleNotificationsToErrStream(): Boolean = false

    /**
     * Connects to the lock and waits until the link is open.
     */
    fun connect(type: ILock.ConnectionType): ILockConnectionLiveData.Model {
        manager.connectILock(lock.mac, type)
        return await { connection.value?.takeIf { it.isConnected } }
    }

    /**
     * Ends the link and takes the lock away.
     */
    fun close() {
        manager.disconnectILock()
        lock.stop()
    }

    /**
     * Runs the main looper until [value] gives something, for at most [timeoutMs] of real time.
     */
    fun <T : Any> await(timeoutMs: Long = 10_000, value: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "Nothing came in $timeoutMs ms" }
            Thread.sleep(10)
        }
    }
}
