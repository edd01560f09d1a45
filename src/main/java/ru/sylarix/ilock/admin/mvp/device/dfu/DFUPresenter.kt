/*
 * Runs the firmware-update screen for a lock reached over BLE: it watches connection state, server
 * version info, picked firmware files and UI state, and pushes each change into the view.
 * updateFirmware picks one of two paths. On a device not in bootloader mode, it records a
 * scheduled task, submits the firmware location, sends the enter-DFU command and drops the link.
 * When the device comes back connected in bootloader mode, the connection observer in subscribe
 * takes that task and starts ILockUpdateFirmwareJob. A delayed "something wrong" dialog is armed
 * while a scheduled task exists and is cancelled once a connection arrives. attach must run before
 * subscribe, since it sets the view and injects every field.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.device.AdminProtocol
import ru.sylarix.ilock.admin.device.kco.ILockInfoJob
import ru.sylarix.ilock.admin.device.kco.ILockUpdateFirmwareJob
import ru.sylarix.ilock.admin.device.kco.util.FirmwareLocation
import ru.sylarix.ilock.admin.device.util.ScannerViewModel
import ru.sylarix.ilock.admin.model.FirmwareUpdateLiveData
import ru.sylarix.ilock.admin.model.RequestedFileLiveData
import ru.sylarix.ilock.admin.mvp.device.dfu.model.DFULiveData
import ru.sylarix.ilock.admin.mvp.device.dfu.view.DFUDevice
import ru.sylarix.ilock.admin.mvp.device.dfu.view.HTMLFirmwareDescriptionUtility
import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager
import ru.sylarix.ilock.device.kco.base.JobFlowProvider
import ru.sylarix.ilock.device.kco.base.JobManager
import ru.sylarix.ilock.device.kco.impl.EncryptedWriteJob
import ru.sylarix.ilock.device.kco.impl.RawWriteJob
import ru.sylarix.ilock.device.util.ConnectionTaskPool
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.module.CoreModule
import ru.sylarix.ilock.services.http.ikey.IKeyRuServer
import ru.sylarix.ilock.util.CoroutineLauncher
import ru.sylarix.ilock.util.extension.ActivityExtensions
import ru.sylarix.ilock.util.log.ILogger

/**
 * Every injected field and the view are lateinit, so calling any member before attach throws
 * UninitializedPropertyAccessException.
 */
class DFUPresenter : DFUContract.Presenter {

    @Inject lateinit var context: Context
    @Inject lateinit var injector: CoreModule.Injector
    @Inject lateinit var deviceStateLiveData: ILockConnectionLiveData
    @Inject lateinit var masterDeviceManager: MasterBleDeviceManager
    @Inject lateinit var requestedFileLiveData: RequestedFileLiveData
    @Inject lateinit var uiLiveData: DFULiveData
    @Inject lateinit var jobManager: JobManager
    @Inject lateinit var ikeyRuServer: IKeyRuServer
    @Inject lateinit var htmlUtility: HTMLFirmwareDescriptionUtility
    @Inject lateinit var connectionTaskPool: ConnectionTaskPool
    @Inject lateinit var scannerViewModel: ScannerViewModel
    @Inject lateinit var firmwareUpdateLiveData: FirmwareUpdateLiveData
    @Inject lateinit var l: ILogger

    /**
     * Lazy, so the resource lookup waits for first use, after attach has injected context; the
     * internal ones can be read by other classes in the module, such as the blocks built with this
     * presenter.
     */
    internal val strUpdating by lazy { context.getString(R.string.dfu_device_info_updating) }
    internal val strTimeout: String by lazy { context.getString(R.string.kco_timeout) }
    internal val strOtherJobRunning: String by lazy { context.getString(R.string.kco_other_job_in_progress) }
    private val strNoFirmwareFile: String by lazy { context.getString(R.string.dfu_no_firmware_file_location_error) }
    private val strNoDeviceConnection: String by lazy { context.getString(R.string.dfu_no_device_connection) }
    private val strIEFirmwareFileNotSet: String by lazy { context.getString(R.string.dfu_firmware_file_not_selected) }
    private val strVersionUnknown: String by lazy { context.getString(R.string.dfuns_version_unknwon) }
    internal val strRemoteNotFound: String by lazy { context.getString(R.string.dfuns_remote_not_found) }
    internal val strServerError: String by lazy { context.getString(R.string.dfuns_server_error_pattern) }
    internal val strConnectionError: String by lazy { context.getString(R.string.dfuns_connection_error_pattern) }
    internal val strHTTPError: String by lazy { context.getString(R.string.dfuns_http_error_pattern) }
    internal val strServerTimeout: String by lazy { context.getString(R.string.dfuns_http_timeout) }
    internal val strChangelogIsEmpty: String by lazy { context.getString(R.string.dfuns_changelog_is_empty) }
    internal val strChangelogInternalError: String by lazy { context.getString(R.string.dfuns_changelog_internal_error) }
    internal val strAppErrorTitle: String by lazy { context.getString(R.string.dfuns_app_error_title) }
    internal val strAppErrorDesc: String by lazy { context.getString(R.string.dfuns_app_error_desc) }
    internal val strAppTimeoutTitle: String by lazy { context.getString(R.string.dfuns_timeout_error_title) }
    internal val strAppTimeoutDesc: String by lazy { context.getString(R.string.dfuns_timeout_error_desc) }
    internal val strIOErrorTitle: String by lazy { context.getString(R.string.dfuns_io_error_title) }
    internal val strIOErrorDesc: String by lazy { context.getString(R.string.dfuns_io_error_desc) }
    internal val strHTTPErrorTitle: String by lazy { context.getString(R.string.dfuns_http_error_title) }
    internal val strHTTPErrorDesc: String by lazy { context.getString(R.string.dfuns_htpp_error_desc) }

    /**
     * Holds the latest device info result; a null value makes dfuInfoObserver show the unknown
     * label.
     */
    internal val dfuInfoLiveData = DFUInfoLiveData()
    /**
     * Guards updateVersionInfo against overlap; this class clears it only on the no-connection
     * path, so after a launch it stays set until something else resets it.
     */
    internal val isRunning = AtomicBoolean(false)
    private val cLauncher = CoroutineLauncher()

    private val firmwareFileObserver = object : Observer<RequestedFileLiveData.RequestedFile?> {

        // Null emissions are ignored, and a request is consumed only when the current view device
        // supplies an action id; the picked intent is then copied into the UI state, whose value
        // must already be non-null.
        override fun onChanged(file: RequestedFileLiveData.RequestedFile?) {
            if (file != null) {
                view.dfuDevice.openFileActionId()?.let {
                    requestedFileLiveData.consume(it)?.let {
                        uiLiveData.value = uiLiveData.value!!.copy(firmwareFile = it.intent)
                    }
                }
            }
        }
    }

    /**
     * Starts as unknown version, no URL, not available; lazy because the label needs the injected
     * context.
     */
    internal val serverFirmwareVersionLiveData by lazy {
        MutableLiveData(DFUContract.RemoteVersionInfo(strVersionUnknown, null, null, false))
    }
    private val serverFirmwareVersionObserver = object : Observer<DFUContract.RemoteVersionInfo> {
        override fun onChanged(info: DFUContract.RemoteVersionInfo) {
            view.setAvailableServerVersion(info)
        }
    }

    internal val loadingAvailableVersionLiveData = MutableLiveData(false)
    internal val loadingDeviceVersionLiveData = MutableLiveData(false)
    /**
     * Built on first access through the FirmwareOptionLiveDataInit delegate, which happens when
     * subscribe observes it.
     */
    private val firmwareOptionLiveData: MediatorLiveData<DFUContract.FirmwareOptions> by lazy(FirmwareOptionLiveDataInit(this))

    private val strInBootloader: String by lazy { context.getString(R.string.dfuns_in_bootloader) }
    private val dfuInfoObserver = object : Observer<ILockInfoJob.Result?> {
        // In bootloader mode the label replaces the version, so the update-not-needed check
        // compares against that label. With a remote version of 1.2.0 and a device reporting
        // 1.2.0, it passes true; in bootloader it passes false unless the label equals the remote
        // string.
        override fun onChanged(result: ILockInfoJob.Result?) {
            if (result == null) {
                view.setDeviceVersion(strUnknown, false)
            } else {
                val v = if (result.inBootloader) { strInBootloader } else { result.firmwareVersion }
                view.setDeviceVersion(v, result.inBootloader)
                view.setUpdateNotNeeded(v == (serverFirmwareVersionLiveData.value?.remoteVersionString))
            }
        }
    }

    private val uiObserver = object : Observer<DFULiveData.UIState> {
        override fun onChanged(state: DFULiveData.UIState) {
            view.setModel(state)
        }
    }

    internal lateinit var view: DFUContract.View

    /**
     * True only once firmwareFileObserver has stored a picked file into the UI state.
     */
    override fun hasFirmwareFileSet(): Boolean = uiLiveData.value?.firmwareFile != null

    override val device: ILockConnectionLiveData.Model? get() = deviceStateLiveData.value

    override fun createDescription(url: String) {
        // The launcher is started before launching, so this works even when no version refresh has
        // started it.
        cLauncher.start()
        cLauncher.launch(CreateDescriptionBlock(this, url))
    }

    /**
     * requireNotNull throws IllegalArgumentException if the value was ever set to null; the
     * initial value and every value set in this class are non-null.
     */
    override val remoteVersionInfo: DFUContract.RemoteVersionInfo get() = requireNotNull(serverFirmwareVersionLiveData.value)

    override fun subscribe() {
        deviceStateLiveData.observe(view as LifecycleOwner, object: Observer<ILockConnectionLiveData.Model?> {

            override fun onChanged(model: ILockConnectionLiveData.Model?) {
                // On connect, the pending dialog timer is cancelled and the enter and leave
                // buttons are set opposite to each other by bootloader state.
                if (model != null && model.isConnected) {
                    somethingWrongDialogHandler.removeCallbacks(somethingWrongDialogRunnable)
                    view.dismissSomethingWrongDialog()
                    view.setDFUDevice(DFUDevice.ILock(context))
                    view.setLeaveDFUEnabled(model.inBootloader)
                    view.setEnterDFUEnabled(!model.inBootloader)
                    view.setUpdateButtonEnabled(true)
                } else {
                    view.setLeaveDFUEnabled(false)
                    view.setEnterDFUEnabled(false)
                    view.setUpdateButtonEnabled(false)

                    // While a scheduled update exists, the device and remote info are kept, so the
                    // screen keeps its state during the disconnect into bootloader mode.
                    if (scannerViewModel.scheduledFirmwareUpdate.value == null) {
                        view.setDFUDevice(DFUDevice.NULLDevice(context))
                        serverFirmwareVersionLiveData.value = DFUContract.RemoteVersionInfo(strUnknown, null, null, false)
                    }
                }

                // Re-reads the live value; only a connected bootloader device can take a task
                // submitted by scheduleFirmwareUpdate, and no second job starts while a firmware
                // update job is busy.
                val current = deviceStateLiveData.value
                if (current != null && current.isConnected && current.inBootloader) {
                    current.device?.let {
                        if (it == current.device) {
                            firmwareUpdateLiveData.consumeTask()?.let {
                                val app = view.iLockApplication
                                if (app != null && !isDFUUpdateRunning()) {
                                    jobManager.startJob(ILockUpdateFirmwareJob(app, it.location))
                                }
                            }
                        }
                    }
                }
            }
        })

        // Each observer is tied to the view as LifecycleOwner, so the cast fails if the view is
        // not one.
        serverFirmwareVersionLiveData.observe(view as LifecycleOwner, serverFirmwareVersionObserver)
        firmwareOptionLiveData.observe(view as LifecycleOwner, object : Observer<DFUContract.FirmwareOptions> {
            override fun onChanged(options: DFUContract.FirmwareOptions) {
                view.setFirmwareOptions(options)
            }
        })
        requestedFileLiveData.observe(view as LifecycleOwner, firmwareFileObserver)
        uiLiveData.observe(view as LifecycleOwner, uiObserver)

        // Refreshes versions at once; results arrive later through dfuInfoLiveData, observed right
        // after.
        updateVersionInfo(true)
        dfuInfoLiveData.observe(view as LifecycleOwner, dfuInfoObserver)
        connectionTaskPool.provideLiveData().observe(view as LifecycleOwner, object: Observer<Long?> {
            override fun onChanged(taskId: Long?) {
                // Refreshes only when a "DFU_LOAD_INFO" task was pending in the pool, and never
                // during a firmware update, so no info job is started alongside it.
                if (connectionTaskPool.consumeTask("DFU_LOAD_INFO") && !isDFUUpdateRunning()) {
                    updateVersionInfo(true)
                }
            }
        })
        scannerViewModel.scheduledFirmwareUpdate.observe(view as LifecycleOwner, object : Observer<ScannerViewModel.DFUTask?> {
            override fun onChanged(task: ScannerViewModel.DFUTask?) {
                if (task != null) {
                    // show the dialog if the scheduled update does not proceed in time
                    somethingWrongDialogHandler.postDelayed(somethingWrongDialogRunnable, DFUContract.SOMETHING_WRONG_DIALOG_CALLBACK_DELAY)
                } else {
                    // A cleared task, whether from an update start, unsubscribe or onDestroy,
                    // cancels the timer and hides any shown dialog.
                    somethingWrongDialogHandler.removeCallbacks(somethingWrongDialogRunnable)
                    view.dismissSomethingWrongDialog()
                }
            }
        })
    }

    /**
     * Matches the running job by its name string, so renaming that job class would break this
     * check.
     */
    private fun isDFUUpdateRunning() = jobManager.isBusy() && jobManager.currentJobName() == "ILockUpdateFirmwareJob"

    override fun unsubscribe() {
        // Cleared before its observer is removed, so that observer can still cancel the dialog
        // timer.
        scannerViewModel.scheduledFirmwareUpdate.value = null
        deviceStateLiveData.removeObservers(view as LifecycleOwner)
        serverFirmwareVersionLiveData.removeObservers(view as LifecycleOwner)
        firmwareOptionLiveData.removeObservers(view as LifecycleOwner)
        requestedFileLiveData.removeObservers(view as LifecycleOwner)
        dfuInfoLiveData.removeObservers(view as LifecycleOwner)

        // Saves the option chosen in the view into the UI state, so it is kept after the view goes
        // away; uiLiveData must hold a value.
        uiLiveData.value = uiLiveData.value!!.copy(option = view.getOption())
        connectionTaskPool.provideLiveData().removeObservers(view as LifecycleOwner)
        scannerViewModel.scheduledFirmwareUpdate.removeObservers(view as LifecycleOwner)
    }

    override fun updateServerInfo() {
        // Launches without starting the launcher; the callers in this class start it first.
        cLauncher.launch(UpdateServerInfoBlock(this))
    }

    override fun updateVersionInfo(inBackground: Boolean) {
        // prevents overlapping updates
        if (!isRunning.compareAndSet(false, true)) return

        cLauncher.start()
        // Server info is fetched even when no device is connected; only the device query needs a
        // connection.
        updateServerInfo()

        val current = deviceStateLiveData.value
        if (current == null || !current.isConnected) {
            isRunning.set(false)
            return
        }
        cLauncher.launch(UpdateVersionInfoBlock(this, inBackground))
    }

    /**
     * Does nothing when the view has no application. It suspends until the info job's flow
     * completes, with the background or UI flow type and the value 100 or 500 chosen by
     * inBackground.
     */
    internal suspend fun updateILockInfo(inBackground: Boolean) {
        val infoJob = view.iLockApplication?.let {
            ILockInfoJob(it, if (inBackground) JobFlowProvider.Type.BACKGROUND else JobFlowProvider.Type.UI, if (inBackground) 100 else 500)
        }
        infoJob?.let {
            jobManager.startJob(it).collect(ILockInfoCollector(this, null, inBackground))
        }
    }

    /**
     * Maps an option to a firmware location. A missing server URL or picked file shows a toast and
     * gives null; a missing assets firmware or an unknown option gives null silently.
     */
    private fun getFirmware(option: Int) = when (option) {
        DFUContract.OPTION_SERVER -> serverFirmwareVersionLiveData.value?.url?.let { FirmwareLocation.Remote(it) } ?: let {
            ActivityExtensions.shortMessage(view.activity(), strNoFirmwareFile)
            null
        }
        DFUContract.OPTION_ASSETS -> view.dfuDevice.assetsFirmware()?.let { FirmwareLocation.Assets(it.assetPath) }
        DFUContract.OPTION_FILES -> uiLiveData.value!!.firmwareFile?.let { FirmwareLocation.Local(it) } ?: let {
            ActivityExtensions.shortMessage(view.activity(), strIEFirmwareFileNotSet)
            null
        }
        else -> null
    }

    private fun scheduleFirmwareUpdate(option: Int) {
        // Without a known device it only shows a toast; with one, nothing happens unless a
        // firmware location resolves.
        val device = deviceStateLiveData.value?.device
        if (device == null) {
            ActivityExtensions.shortMessage(view.activity(), strNoDeviceConnection)
        } else {
            getFirmware(option)?.let { location ->
                // Setting the scheduled task starts the 90 s dialog timer through its observer,
                // once a firmware location is known.
                scannerViewModel.scheduledFirmwareUpdate.value = ScannerViewModel.DFUTask(device.name, device.address)
                // The submitted model pairs the location with this device's address, for the
                // connection observer in subscribe to take up once the device is back in
                // bootloader mode.
                firmwareUpdateLiveData.submit(FirmwareUpdateLiveData.Model(location, device.address))
                // Enter-DFU request, then the link is dropped 350 ms later on the main looper.
                jobManager.startJob(EncryptedWriteJob(injector, AdminProtocol.REQUEST_ENTER_DFU_MODE))
                disconnect(350L)
            }
        }
    }

    private fun disconnect(wait: Long) {
        // Posted on the main looper with the given delay rather than disconnecting at once.
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                masterDeviceManager.disconnectILock()
            }
        }, wait)
    }

    override fun updateFirmware(option: Int) {
        // Only a known non-bootloader state schedules; true and null both go to
        // startFirmwareUpdate, where null ends in the error log.
        when (deviceStateLiveData.value?.inBootloader) {
            false -> scheduleFirmwareUpdate(option)
            null -> startFirmwareUpdate(option)
            else -> startFirmwareUpdate(option)
        }
    }

    private fun startFirmwareUpdate(option: Int) {
        // Clearing the task first cancels the dialog timer through its observer.
        scannerViewModel.scheduledFirmwareUpdate.value = null
        val job = when(deviceStateLiveData.value?.inBootloader) {
            true -> getFirmware(option)?.let { location ->
                view.iLockApplication?.let { app ->
                    jobManager.startJob(ILockUpdateFirmwareJob(app, location))
                }
            }
            // Not in bootloader: only a toast; with no activity this yields null and reaches the
            // log below.
            false -> view.activity()?.let {
                ActivityExtensions.shortMessage(it, strNotInBootloader)
                Unit
            }
            else -> null
        }
        // Logs when no job was started or no toast shown: unknown state, no firmware location, no
        // application or no activity.
        job ?: l.e("Wrong device or null device (startFirmwareUpdate)")
    }

    override fun fromDFUMode() {
        // The exit command goes out as a raw write, unlike the encrypted enter request, then the
        // link drops after 300 ms.
        jobManager.startJob(RawWriteJob(injector, ILockUpdateFirmwareJob.EXIT_BOOTLOADER))
        disconnect(300L)
    }

    override fun toDFUMode() {
        // Same steps that scheduleFirmwareUpdate takes, but without recording a task, so no update
        // starts on reconnect.
        jobManager.startJob(EncryptedWriteJob(injector, AdminProtocol.REQUEST_ENTER_DFU_MODE))
        disconnect(350L)
    }

    override fun onDestroy() {
        // Clears any scheduled task and stops the launcher, ending coroutines it launched.
        scannerViewModel.scheduledFirmwareUpdate.value = null
        cLauncher.stop()
    }

    override fun attach(view: DFUContract.View): DFUPresenter {
        // The view is set before injection, and the logger tag is set after it, since the logger
        // is itself injected.
        this.view = view
        ILockAdminApplication.userComponent.inject(this)
        l.setTag(this.javaClass.simpleName)
        return this
    }

    internal class DFUInfoLiveData : MutableLiveData<ILockInfoJob.Result?>()

    private val strUnknown by lazy { context.getString(R.string.cs_unknown) }

    private val strNotInBootloader by lazy { context.getString(R.string.dfuns_unable_to_start_update) }
    /**
     * Bound to the main looper, so the dialog is shown on the UI thread whenever the delay ends.
     */
    private val somethingWrongDialogHandler = Handler(Looper.getMainLooper())
    private val somethingWrongDialogRunnable = object : Runnable {
        override fun run() {
            view.showSomethingWrongDialog()
        }
    }

    /**
     * The server option is offered only when the remote info says it is available, or when none is
     * present it is off; assets and file options are always on.
     */
    internal fun firmwareOptionsForCompositeState() =
            DFUContract.FirmwareOptions(serverFirmwareVersionLiveData.value?.available ?: false, true, true)
}
