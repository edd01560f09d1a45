/*
 * Drives a device console screen: once attached, it watches the lock connection for the whole
 * presenter lifetime and, on each new connection, starts two coroutines that turn the lock's
 * notification and logging channel traffic into console items on the view. A second observer,
 * bound to the view lifecycle and registered by subscribe, only shows or hides the console
 * according to the secure connection state. Typed hex strings are sent to the lock as encrypted
 * write jobs. attach must run first, since it sets the view and injects every dependency the other
 * methods use, and onDestroy removes its forever observer.
 */
package ru.sylarix.ilock.admin.mvp.device.console

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow

import net.talsaren.kab.utility.Hex

import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager
import ru.sylarix.ilock.device.ilock.ILock
import ru.sylarix.ilock.device.kco.base.JobManager
import ru.sylarix.ilock.device.kco.impl.EncryptedWriteJob
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.util.CoroutineLauncher
import ru.sylarix.ilock.util.log.ILogger
import ru.sylarix.ilock.view.ILockCommonIcons

class ConsolePresenter: ConsoleContract.Presenter{

    @Inject
    lateinit var context: Context
    @Inject
    lateinit var l : ILogger
    @Inject
    lateinit var connectionLiveData: ILockConnectionLiveData
    @Inject
    lateinit var deviceManager: MasterBleDeviceManager
    @Inject
    lateinit var jobManager: JobManager
    @Inject
    lateinit var icons: ILockCommonIcons

    lateinit var view: ConsoleContract.View

    /**
     * Resolved on first use, after attach has injected the context.
     */
    private val strNoConnection : String by lazy {
        context.getString(R.string.cons_no_connection)
    }

    val cLauncher: CoroutineLauncher = CoroutineLauncher()

    /**
     * Shows the console only while a secure connection is established.
     */
    private val connectionObserver: Observer<ILockConnectionLiveData.Model> =
        Observer<ILockConnectionLiveData.Model>() {
            // A connected but not yet secure model matches neither branch, so the console keeps
            // whatever state it had.
            if (!it.isConnected){
                view.hideConsole(strNoConnection)
            }else if (it.isConnected && it.isSecureConnectionEstablished) {
                view.showConsole()
            }
        }

    /**
     * Guards subscribe so that repeated calls register the lifecycle observer once; unsubscribe
     * clears it again.
     */
    private val isResumed: AtomicBoolean = AtomicBoolean(false)

    val consoleLoggingIsStarted: AtomicBoolean = AtomicBoolean(false)

    private val mainConnectionObserver: Observer<ILockConnectionLiveData.Model> =
        Observer<ILockConnectionLiveData.Model>() { model ->
        model?.let {
            if (it.isConnected){
                // If the connection emits connected twice, for example first insecure and then
                // secure, only the first emission passes this check, so the two collectors are not
                // duplicated.
                if (consoleLoggingIsStarted.compareAndSet(false, true)) {
                    cLauncher.start()

                    cLauncher.launch {
                        // The secure flag comes from the model that started logging, so
                        // notifications are labelled by the state at that moment rather than by
                        // later updates; the payload is the pair's second element.
                        deviceManager.bleManager.iLock?.notificationChannel()?.openSubscription()?.consumeAsFlow()?.let {
                            it.collect {
                                val pair = it as Pair<*, *>
                                view.appendMessage(
                                    if (model.isSecureConnectionEstablished)
                                        ConsoleItem.Event.SecuredNotification(
                                            pair.second as ByteArray,
                                            context,
                                            icons
                                        )
                                    else
                                        ConsoleItem.Event.Notification(
                                            pair.second as ByteArray,
                                            context,
                                            icons
                                        )
                                )
                            }
                        }
                    }

                    cLauncher.launch {
                        deviceManager.bleManager.iLock?.loggingChannel?.openSubscription()?.consumeAsFlow()?.let {
                            it.collect {
                                // Each logged operation maps to one of four console items by its
                                // write and secure flags.
                                with(it as ILock.Operation){
                                    when {
                                        (isWrite && secure) -> {
                                            ConsoleItem.Event.SecureWrite(data, success, context, icons)
                                        }
                                        (isWrite && !secure) -> {
                                            ConsoleItem.Event.Write(data, success, context, icons)
                                        }
                                        (!isWrite && secure) -> {
                                            ConsoleItem.Event.SecureRead(data, success, context, icons)
                                        }
                                        (!isWrite && !secure) -> {
                                            ConsoleItem.Event.Read(data, success, context, icons)
                                        }
                                        else -> {
                                            null
                                        }
                                    }
                                }?.let {
                                    view.appendMessage(it)
                                }
                            }
                        }

                    }

                }
            } else {
                // Clearing the flag lets the next connected model start the launcher and both
                // collectors again.
                consoleLoggingIsStarted.set(false)
                cLauncher.stop()
            }

        } ?: run {
            // A null model is handled the same way as a disconnect.
            consoleLoggingIsStarted.set(false)
            cLauncher.stop()
        }
    }

    override fun sendMessage(bytesString: String){
        // Input that is not whole hex bytes (an odd number of digits) is left unsent.
        val bs = Hex.hexStringToByteArray(bytesString) ?: return
        // A write needs a current connection model with a device; otherwise the parsed bytes are
        // dropped.
        val value = connectionLiveData.value
        if (value == null || value.device == null) {
            return
        }

        // The job receives the application injector and the raw bytes; encryption and delivery are
        // left to it and the job manager.
        view.iLockApplication!!.injector.let { injector ->
            jobManager.startJob(
                EncryptedWriteJob(
                    injector,
                    bs
                )
            )
        }

    }

    override fun onDestroy() {
        cLauncher.stop()
        // The forever observer is not tied to the view lifecycle, so it has to be removed here
        // explicitly.
        connectionLiveData.removeObserver(mainConnectionObserver)
    }

    override fun subscribe(){
        if (isResumed.compareAndSet(false, true)){
            connectionLiveData.observe(view as LifecycleOwner, connectionObserver)
        }
    }

    override fun unsubscribe(){
        // Removes every observer on this LiveData that is bound to the view as lifecycle owner;
        // the forever observer added in attach stays registered.
        connectionLiveData.removeObservers(view as LifecycleOwner)
        isResumed.set(false)

    }

    override fun attach(view: ConsoleContract.View): ConsolePresenter {
        this.view = view
        // Injection has to come before the logger and LiveData uses below, which are lateinit
        // fields.
        view.iLockApplication!!.iLockUsrComponent().inject(this)
        l.tag = "PRES:CONSOLE"
        // Observes forever, so console logging continues while the view is paused; LiveData
        // delivers the current value at once if one is set.
        connectionLiveData.observeForever(mainConnectionObserver)
        return this
    }
}
