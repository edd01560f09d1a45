/*
 * Turns lock notifications into journal entries while the lock is connected. start registers an
 * observer on the connection LiveData. On connect, the observer launches one coroutine that reads
 * the lock's notification channel and parses each message. Each parsed key-read event is appended
 * to the journal LiveData on the main thread. On disconnect it stops the launcher and clears the
 * flag, so the next connection subscribes again.
 */
package ru.sylarix.ilock.admin.util

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.text.MessageFormat
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.withContext
import net.talsaren.kab.utility.Hex
import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.mvp.device.journal.JournalEventsLiveData
import ru.sylarix.ilock.admin.mvp.device.memory.SimpleIdProvider
import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.util.CoroutineLauncher
import ru.sylarix.ilock.util.DateUtils
import ru.sylarix.ilock.util.extension.startsWith
import ru.sylarix.ilock.util.log.ILogger

class DeviceEventDispatcher(app: ILockAdminApplication) {
    fun start(lifecycleOwner: LifecycleOwner) {
        // The flag makes repeated start calls register the observer only once until stop runs.
        if (isResumed.compareAndSet(false, true)) {
            this.connectionLiveData.observe(lifecycleOwner,
                    mainConnectionObserver)
        }
    }

    fun stop(lifecycleOwner: LifecycleOwner) {
        try {
            // This removes every observer this owner has on the connection LiveData, and the
            // finally block still clears the flag if removal throws.
            this.connectionLiveData.removeObservers(lifecycleOwner)
        } finally {
            isResumed.set(false)
        }
    }

    @Inject
    lateinit var journalLiveData: JournalEventsLiveData

    @Inject
    lateinit var connectionLiveData: ILockConnectionLiveData

    @Inject
    @Named("event-id-provider")
    lateinit var simpleIdProvider: SimpleIdProvider

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var deviceManager: MasterBleDeviceManager

    @Inject
    lateinit var l: ILogger

    private val isResumed = AtomicBoolean(false)

    init {
        // The injected lateinit fields are unset until this runs, so they must not be read
        // earlier.
        app.iLockUsrComponent().inject(this)
    }

    sealed class JournalEvent private constructor(
            val id: Long,
            var isSelected: Boolean,
            val date: Long
    ) {
        abstract fun toLogString(context: Context): String

        class Key(id: Long, val key: ByteArray, isSelected: Boolean, date: Long
        ) : JournalEvent(id, isSelected, date) {
            /**
             * {0} is the localized receipt time and {1} is the pretty-printed hex key.
             */
            private val strPattern = "{0} Key read by iLock: {1}"
            override fun toLogString(context: Context): String {
                val loc = DateUtils.toLocalizedDateAndTimeString(context, date)
                val hexKey = Hex.toPrettyHexString(key)
                return MessageFormat.format(strPattern, loc, hexKey)
            }
        }
    }

    private val consoleLoggingIsStarted = AtomicBoolean(false)

    private val cLauncher = CoroutineLauncher()

    /**
     * A null model counts as disconnected.
     */
    private val mainConnectionObserver = Observer<ILockConnectionLiveData.Model> { connectionLiveDataModel ->
        if (connectionLiveDataModel?.isConnected() ?: false) {
            // Only the first connected update starts collection; later connected updates are
            // ignored until a disconnect resets the flag.
            if (consoleLoggingIsStarted.compareAndSet(false, true)) {
                cLauncher.start()
                cLauncher.launch {
                    // If there is no lock or channel, the coroutine ends without collecting, and
                    // the flag stays set until a disconnect.
                    deviceManager.bleManager.iLock?.notificationChannel()?.let { channel ->
                        val sub = channel.openSubscription()
                        sub.receiveAsFlow().collect { message ->
                            withContext(Dispatchers.Main) {
                                // Parsing and appendValue run on the main thread.
                                eventFromBytes(message.second)?.let {
                                   journalLiveData.appendValue(it)
                                }
                            }
                        }
                    }
                }
            }
        } else {
            consoleLoggingIsStarted.set(false)
            cLauncher.stop()
        }
    }

    // Prefix of a notification reporting a key read by the lock
    private val HEADER_KEY_EVENT: ByteArray by lazy {
        byteArrayOf(0xCC.toByte(), 0x0B, 0x00, 0x09)
    }

    private fun isHeaderEvent(bytes: ByteArray): Boolean {
        // The 13-byte minimum keeps copyOfRange(5, 13) in bounds.
        return bytes.size >= 13 && bytes.startsWith(HEADER_KEY_EVENT)
    }

    private fun eventFromBytes(notification: ByteArray): JournalEvent? {
        return if (isHeaderEvent(notification)) {
            val id = simpleIdProvider.provideId()
            // Takes the eight bytes at indices 5 to 12. Byte 4 and anything after index 12 are
            // ignored.
            val key = notification.copyOfRange(5, 13)
            // The date is the phone's receipt time, not a time taken from the notification.
            val date = System.currentTimeMillis()
            JournalEvent.Key(id, key, true, date)
        } else null
    }
}
