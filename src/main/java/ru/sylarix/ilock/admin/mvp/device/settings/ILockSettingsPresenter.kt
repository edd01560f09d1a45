/*
 * Presenter that connects the lock settings screen to shared LiveData sources: the connection
 * state, the device settings, the running operation, the extended options flag and a firmware
 * version line derived from a mediator. attach must run first, since it stores the view and
 * injects every dependency; subscribe then registers observers with the view cast to
 * LifecycleOwner, and unsubscribe removes them and stops the coroutine launcher. Loading and
 * saving run jobs through JobManager inside launched coroutines, collect the job flow and switch
 * to the main thread to show a short message. Each secure connection starts a settings load, and
 * isLoading keeps loads from overlapping.
 */
package ru.sylarix.ilock.admin.mvp.device.settings

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.withContext
import net.talsaren.kab.utility.Hex
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.device.kco.ILockReadSettingsJob
import ru.sylarix.ilock.admin.device.kco.ILockUpdateSettingsJob
import ru.sylarix.ilock.admin.model.DeviceSettingsLiveData
import ru.sylarix.ilock.admin.preference.observable.ExtendedOptionsLiveData
import ru.sylarix.ilock.device.ilock.Protocol
import ru.sylarix.ilock.device.kco.base.JobManager
import ru.sylarix.ilock.device.kco.base.JobResult
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.ldata.OperationLiveData
import ru.sylarix.ilock.services.http.core.operation.ServerResponse
import ru.sylarix.ilock.services.http.ikey.IKeyRuServer
import ru.sylarix.ilock.util.CoroutineLauncher
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.shortMessage
import ru.sylarix.ilock.util.log.ILogger
import ru.sylarix.ilock.view.ILockCommonIcons

/**
 * Presenter for the lock settings view
 */
class ILockSettingsPresenter
    : ILockSettingsContract.Presenter {

    // Any use before attach throws UninitializedPropertyAccessException, and subscribe and
    // unsubscribe also cast it to LifecycleOwner, so the view must be one.
    private lateinit var view: ILockSettingsContract.View

    // All injected fields are filled only by the inject call in attach.
    @Inject
    lateinit var context: Context

    @Inject lateinit var connectionLiveData: ILockConnectionLiveData
    @Inject lateinit var deviceSettingsLiveData: DeviceSettingsLiveData
    @Inject lateinit var jobManager: JobManager
    @Inject lateinit var operationLiveData: OperationLiveData
    @Inject lateinit var l: ILogger
    @Inject lateinit var extendedOptionsLiveData: ExtendedOptionsLiveData

    @Inject lateinit var ikeyRuServer: IKeyRuServer

    private val strSessionMayBeCorrupted : String by lazy { context.getString(R.string.cs_operation_session_may_be_corrupted) }
    private val strOperationRefusedByLock : String by lazy { context.getString(R.string.cs_operation_refused_by_lock) }
    // These two hold resource ids rather than resolved text, because shortMessage is called with
    // them directly; the String fields resolve through the injected context on first use.
    private val strSettingsSaved : Int by lazy { R.string.dsf_settings_saved }
    private val strSettingsLoaded : Int by lazy { R.string.dsf_settings_loaded }
    private val strUnknown : String by lazy { context.getString(R.string.dfs_something_unknown) }
    // Text and color pair shown when the installed version can't be determined.
    private val unknownFmvVersion : Pair<String, Int> by lazy { Pair(strUnknown, ILockCommonIcons.COLOR_MAIN) }

    private val cLauncher = CoroutineLauncher()

    // Any state short of a connected and secured link shows the no-connection state; only a fully
    // secured link fills in the device address and note.
    private val connectionObserver = Observer<ILockConnectionLiveData.Model> { model ->
        when {
            model == null -> view.setNoConnection(true)
            model.isConnected().not() -> view.setNoConnection(true)
            model.isSecureConnectionEstablished().not() -> view.setNoConnection(true)
            model.isConnected() && model.isSecureConnectionEstablished() -> {
                with(view) {
                    setDeviceUID(model.device?.address ?: strUnknown)
                    setAboutLockNote(model.deviceNote?.toString() ?: strUnknown)
                    setNoConnection(false)
                }
            }
        }
    }

    /**
     * LiveData that keeps the firmware version available on the server
     */
    private val availableVersion by lazy { MutableLiveData<String>(null) }

    /**
     * Keeps calculated version output
     */
    private val deviceVersionMediatorLiveData: MediatorLiveData<Pair<String, Int>> by lazy {
        // Starts at the unknown value, and each source change recomputes from the new value plus
        // the other source's latest value, so either a connection change or a server reply
        // refreshes the text.
        val mediatorLiveData = MediatorLiveData<Pair<String, Int>>()
        mediatorLiveData.value = unknownFmvVersion
        mediatorLiveData.addSource(connectionLiveData) {
            mediatorLiveData.value = fmvInfoForState(it, availableVersion.value)
        }
        mediatorLiveData.addSource(availableVersion) {
            mediatorLiveData.value = fmvInfoForState(connectionLiveData.value, it)
        }
        return@lazy mediatorLiveData
    }

    /**
     * Message pattern for an installed firmware version that is the newest one
     */
    private val strNewestVersionInstalledPattern: String by lazy {
        context.getString(R.string.dfs_dfu_ok_version_pattern)
    }

    /**
     * Message pattern for an installed firmware version that is outdated
     */
    private val strOldVersionInstalledPattern: String by lazy {
        context.getString(R.string.dfs_dfu_old_version_pattern)
    }

    /**
     * Calculates firmware info from current connection state and remote available version
     * @param connection - current connection state
     * @param available - remote available version
     * @return pair of string representation and color
     */
    private fun fmvInfoForState(connection: ILockConnectionLiveData.Model?, available: String?): Pair<String, Int> {
        // Trace: connected with local "1.2" and available null gives ("1.2", main color);
        // available "1.2" gives the newest-version pattern in green; available "1.3" gives the
        // old-version pattern in the error color. Equality is plain string comparison, so "1.2"
        // against "1.2.0" counts as outdated.
        if (connection != null && connection.isConnected()) {
            val local = connection.firmwareVersion
            if (local != null) {
                if (available == null) {
                    return Pair(local, ILockCommonIcons.COLOR_MAIN)
                } else {
                    if (available == local) {
                        return Pair(
                            java.text.MessageFormat.format(strNewestVersionInstalledPattern, local),
                            ILockCommonIcons.COLOR_ILOCK_GREEN)
                    } else {
                        return Pair(
                            java.text.MessageFormat.format(strOldVersionInstalledPattern, local),
                            ILockCommonIcons.COLOR_ERROR)
                    }
                }
            } else {
                return unknownFmvVersion
            }
        } else {
            return unknownFmvVersion
        }
    }

    // The hex dump, with '-' separators, and the bit view are shown for every non-null model; a
    // model sourced from the device refills the form and disables save, while any other model
    // enables it.
    private val settingsObserver = Observer<DeviceSettingsLiveData.Model> {
        if (it != null) {
            with(view) {
                setPacketBytesAndBits(Hex.toPrettyHexString(it.settings.toBytes(), '-'), it.settings.getBitRepresentation())
                if (it.deviceSource) {
                    setViewFromSettings(it.settings)
                    enableSaveButton(false)
                } else {
                    enableSaveButton(true)
                }
            }
        } else {
            view.enableSaveButton(true)
        }
    }

    // While a device operation runs, controls and save are locked; afterwards save is enabled only
    // on a secured connection with settings that didn't come straight from the device.
    private val operationObserver = Observer<OperationLiveData.Model> {
        if (it != null) {
            if (it.deviceOperationExecution) {
                view.enableControls(false)
                view.enableSaveButton(false)
            } else {
                view.enableControls(true)
                view.enableSaveButton(connectionLiveData.value?.isConnected() == true
                        && connectionLiveData.value?.isSecureConnectionEstablished() == true
                        && deviceSettingsLiveData.value?.deviceSource != true)
            }
        } else {
            view.enableControls(true)
            view.enableSaveButton(connectionLiveData.value?.isConnected() == true
                    && connectionLiveData.value?.isSecureConnectionEstablished() == true
                    && deviceSettingsLiveData.value?.deviceSource != true)
        }
    }

    /**
     * Set when settings should be loaded from the device, cleared after a successful load or save
     */
    private val needsInitialSettingsLoad = AtomicBoolean(true)
    // A second observer on the same connection data: every emission with a secured link requests a
    // load, and overlapping requests are dropped by isLoading.
    private val connectionObserverSettingsLoader = Observer<ILockConnectionLiveData.Model> {
        if (it != null) {
            if (it.isConnected() && it.isSecureConnectionEstablished()) {
                needsInitialSettingsLoad.set(true)
                loadSettingsRequest()
            }
        }
    }

    /**
     * Guards against concurrent settings loading requests
     */
    private val isLoading = AtomicBoolean(false)

    /**
     * Subscribed trigger
     */
    private val subscribed = AtomicBoolean(false)

    /**
     * Updates version information from iKey server
     */
    private fun updateVersionNfo () {
        // The launcher is started before each launch because unsubscribe stops it.
        cLauncher.start()
        cLauncher.launch {
            try {
                // Only a Content response updates the version; other response types are ignored,
                // and exceptions are logged with the previous value kept.
                val response = ikeyRuServer.dfuService().getFirmwareEntryForILock()
                if (response is ServerResponse.Content) {
                    // LiveData.setValue must run on the main thread.
                    withContext(Dispatchers.Main) {
                        availableVersion.value = response.content?.version
                    }
                }
            } catch (t: Throwable) {
                l.e("updateVersionNfo error:", t)
            }
        }
    }

    override fun onSaveClick() {
        // Without an application or a connected device the click is silently ignored.
        val app = view.getILockApplication() ?: return
        if (connectionLiveData.value?.device == null) return

        cLauncher.start()
        cLauncher.launch {
            // Settings are read from the form at click time; unlike loading, nothing here checks
            // isLoading or whether the job manager is busy.
            val flow = jobManager.startJob(ILockUpdateSettingsJob(app, view.viewToSettings()))
            flow.collect {
                val jobResult = it.jobResult
                // Only Finished results of the expected type produce a message; other job states
                // are ignored.
                if (jobResult is JobResult.Finished) {
                    val result = jobResult.result as? ILockUpdateSettingsJob.Result
                    if (result != null) {
                        withContext(Dispatchers.Main) {
                            // OK reports success and clears the load flag, ERROR means the lock
                            // refused, and any other status warns that the session may be
                            // corrupted.
                            when (result.status) {
                                Protocol.ResponseValidator.Type.OK -> {
                                    view.activity().shortMessage(strSettingsSaved)
                                    needsInitialSettingsLoad.set(false)
                                }

                                Protocol.ResponseValidator.Type.ERROR -> {
                                    view.activity().shortMessage(strOperationRefusedByLock)
                                }

                                else -> {
                                    view.activity().shortMessage(strSessionMayBeCorrupted)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onLoadClick() {
        loadSettingsRequest()
    }

    override fun updateSettingsDataFromUI() {
        // Pushes the current form into the shared settings data, which notifies settingsObserver
        // and updates the hex and bit views.
        deviceSettingsLiveData.updateFromUserInput(view.viewToSettings())
    }

    private fun loadSettingsRequest() {

        // Only one load runs at a time. The flag is cleared by onCompletion, or at once when the
        // job manager is busy or there is nothing to load from, so a later request can run again.
        if (isLoading.compareAndSet(false, true)) {
            // return isLoading.set(false) resets the flag and returns Unit, so an early exit
            // doesn't leave loading blocked.
            val app = view.getILockApplication() ?: return isLoading.set(false)
            try {
                if (connectionLiveData.value?.device == null) return isLoading.set(false)

                cLauncher.start()
                // Each load request also refreshes the server firmware version.
                updateVersionNfo()

                cLauncher.launch {
                    // After a 50 ms pause, a busy job manager drops this request with no retry.
                    delay(50)
                    if (jobManager.isBusy()) {
                        isLoading.set(false)
                        return@launch
                    }
                    val flow = jobManager.startJob(ILockReadSettingsJob(app))

                    // onCompletion runs on normal end, on error and on cancellation, so the flag
                    // is reset in each case; the catch below covers only the code before launch.
                    flow.onCompletion { isLoading.set(false) }
                    .collect {
                        val jobResult = it.jobResult
                        if (jobResult is JobResult.Finished) {
                            val result = jobResult.result as? ILockReadSettingsJob.Result
                            if (result != null) {
                                withContext(Dispatchers.Main) {
                                    // Same status handling as saving: OK reports the load and
                                    // clears the load flag, ERROR means refused, anything else
                                    // warns of a possibly corrupted session.
                                    when (result.status) {
                                        Protocol.ResponseValidator.Type.OK -> {
                                            view.activity().shortMessage(strSettingsLoaded)
                                            needsInitialSettingsLoad.set(false)
                                        }

                                        Protocol.ResponseValidator.Type.ERROR -> {
                                            view.activity().shortMessage(strOperationRefusedByLock)
                                        }

                                        else -> {
                                            view.activity().shortMessage(strSessionMayBeCorrupted)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (t: Throwable) {
                l.e("loadSettingsRequest error:", t)
            }
        }
    }

    // Shares the instance lock with subscribe so the two can't interleave.
    @Synchronized
    override fun unsubscribe() {

        subscribed.set(false)

        // removeObservers with an owner drops every observer registered under it, including the
        // inline lambdas added in subscribe.
        extendedOptionsLiveData.removeObservers(view as LifecycleOwner)
        connectionLiveData.removeObservers(view as LifecycleOwner)
        deviceSettingsLiveData.removeObservers(view as LifecycleOwner)
        operationLiveData.removeObservers(view as LifecycleOwner)
        deviceVersionMediatorLiveData.removeObservers(view as LifecycleOwner)
        cLauncher.stop()
    }

    @Synchronized
    override fun subscribe() {

        // compareAndSet makes repeated subscribe calls register nothing extra until unsubscribe
        // clears the flag, so observers are never doubled.
        if (subscribed.compareAndSet(false, true)) {

            extendedOptionsLiveData.observe(view as LifecycleOwner, Observer {
                view.enableDeveloperSettings(it ?: false)
            })

            connectionLiveData.observe(view as LifecycleOwner, connectionObserver)
            deviceSettingsLiveData.observe(view as LifecycleOwner, settingsObserver)
            operationLiveData.observe(view as LifecycleOwner, operationObserver)

            connectionLiveData.observe(view as LifecycleOwner, connectionObserverSettingsLoader)

            // First access here builds the lazy mediator and attaches its two sources; it only
            // follows them while it has an active observer.
            deviceVersionMediatorLiveData.observe(view as LifecycleOwner, Observer {
                if (it != null) {
                    view.setDeviceFirmwareVersion(it.first, it.second)
                }
            })
        }
    }

    // Must be the first call; the !! throws if the view has no application, and the logger tag is
    // set only after injection fills the logger.
    override fun attach(view: ILockSettingsContract.View): ILockSettingsPresenter {

        this.view = view
        (view.getILockApplication()!!)
            .iLockUsrComponent()
            .inject(this)
        l.setTag("PRES:SET")

        return this
    }
}
