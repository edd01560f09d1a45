/*
 * Drives a Bluetooth lock scanner screen: before scanning it checks the BLE requirements, the
 * permissions and location services, and it feeds the view with scanner state, nearby devices,
 * requirements, connection state and RSSI. It also connects to or disconnects a lock through the
 * master device manager, and sends an encrypted open-door command whose response becomes a short
 * message. attach must run first, since it sets the view, fills the injected fields and configures
 * the permission helper. subscribe then registers the observers, using the view as LifecycleOwner,
 * and starts the coroutine launcher. unsubscribe removes those observers and stops the launcher,
 * which cancels running coroutines.
 */
package ru.sylarix.ilock.admin.mvp.scanner

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import net.talsaren.kab.model.FoundBleDevice
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.device.util.ScannerViewModel
import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager
import ru.sylarix.ilock.device.device.state.complex.ble.IBLERequirementsLiveData
import ru.sylarix.ilock.device.device.util.SystemUtils
import ru.sylarix.ilock.device.ilock.ILock
import ru.sylarix.ilock.device.ilock.Protocol
import ru.sylarix.ilock.device.kco.base.JobManager
import ru.sylarix.ilock.device.kco.base.JobResult
import ru.sylarix.ilock.device.kco.impl.EncryptedProtocolTaskJob
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.module.CoreModule
import ru.sylarix.ilock.util.CoroutineLauncher
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.shortMessage
import ru.sylarix.ilock.util.log.ILogger
import ru.sylarix.ilock.util.permissions.FeaturePermissionControllerRegistry
import ru.sylarix.ilock.util.permissions.scan.IScannerPermissions
import ru.sylarix.ilock.util.permissions.scan.ScannerPermissionsHelper

/**
 * Permission checks, the permission controller and the warning text are delegated to
 * ScannerPermissionsHelper, built with two message resources and given its dependencies in attach.
 */
class ScannerPresenter :
    ScannerContract.Presenter,
    IScannerPermissions by ScannerPermissionsHelper(
        R.string.perm_set_message_scanner_below_31,
        R.string.perm_set_message_scanner_higher_31
    ) {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var scannerViewModel: ScannerViewModel

    @Inject
    lateinit var masterDeviceManager: MasterBleDeviceManager

    @Inject
    lateinit var systemUtils: SystemUtils

    @Inject
    lateinit var scannerRequirementsLiveData: IBLERequirementsLiveData

    @Inject
    lateinit var iLockConnectionLiveData: ILockConnectionLiveData

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var coreInjector: CoreModule.Injector

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var featurePermissionControllerRegistry: FeaturePermissionControllerRegistry

    /**
     * Set only in attach; any member that touches the view before attach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: ScannerContract.View

    private val gpsOptionsIntent: Intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
    private val cLauncher: CoroutineLauncher = CoroutineLauncher()

    /**
     * Kept as a field so subscribe can both register it and call it once directly with the current
     * or default model.
     */
    private val requirementsObserver: Observer<IBLERequirementsLiveData.Model> = Observer { model ->
        view.updateRequirements(model)
    }

    private val connectionObserver: Observer<ILockConnectionLiveData.Model> = Observer { model ->
        view.showDeviceStateInfo(model)
    }

    /**
     * Holds the id of the latest open-door request, taken from the wall clock in milliseconds.
     */
    private val watchCommandId: AtomicLong = AtomicLong()

    /**
     * Passes the negation of skip to setBluetooth and returns its result, so skip = true hands
     * false on; returns false when the view has no activity.
     */
    override fun turnOnBluetooth(skip: Boolean): Boolean = view.activity()?.let {
        systemUtils.setBluetooth(!skip, it)
    } ?: false

    /**
     * Reports false while the scanner state has no value yet.
     */
    override fun isScanning(): Boolean = scannerViewModel.scannerState.value?.isScanning() ?: false

    /**
     * Checks run in a fixed order (requirements, permissions, location), and only the first two
     * can stop the scan; messages appear only for user requests, e.g. an automatic call with
     * location off shows nothing and still reaches scannerViewModel.startScan.
     */
    override fun startScan(requestedByUser: Boolean) {

        // No requirements model yet means no scan and no message, even for a user request.
        val modelState = scannerRequirementsLiveData.value ?: return

        if (!modelState.scannerRequirementsAreMet()) {
            if (requestedByUser) {
                view.activity().shortMessage(R.string.ble_scanner_device_ble_on_required)
            }
            return
        }

        if (!scannerPermissionsGranted()) {
            if (requestedByUser) {
                view.activity().shortMessage(R.string.ble_scanner_device_geo_permissions_required)
            }
            return
        }

        // Location services being off only produces a hint; the scan still starts below.
        if (!modelState.isLocationServicesEnabled()) {
            if (requestedByUser) {
                view.activity().shortMessage(R.string.ble_scanner_device_it_good_to_have_location_on_required)
            }
        } else {
            if (requestedByUser) {
                view.activity().shortMessage(R.string.ble_scanner_device_started)
            }
        }

        // A user request forces a scan, while automatic calls use the regular start.
        if (requestedByUser) {
            scannerViewModel.forceScan(this)
        } else {
            scannerViewModel.startScan(this)
        }
    }

    override fun openDoor() {

        val cmdId = System.currentTimeMillis()
        watchCommandId.set(cmdId)

        // Runs in cLauncher, so unsubscribe stopping the launcher cancels a pending request.
        cLauncher.launch {
            try {
                jobManager.startJob(
                    EncryptedProtocolTaskJob(
                        coreInjector,
                        Protocol.OpenDoor()
                    )
                ).collect { jEvent ->

                    if (jEvent.jobResult is JobResult.Finished) {

                        // Only a Finished event with a non-null result leads to a message; every
                        // other job event is ignored.
                        val r = jEvent.jobResult.result as EncryptedProtocolTaskJob.Result?

                        if (r != null) {

                            // switch to main thread
                            withContext(Dispatchers.Main) {
                                // OK maps to the opened message, ERROR to the failure message, and
                                // any other response type to the generic error message.
                                when (r.responseType) {
                                    Protocol.ResponseValidator.Type.OK -> {
                                        view.activity().shortMessage(
                                            messageId = R.string.cmaf_door_opened
                                        )
                                    }
                                    Protocol.ResponseValidator.Type.ERROR -> {
                                        view.activity().shortMessage(
                                            messageId = R.string.cmaf_failed_to_open_door
                                        )
                                    }
                                    else -> {
                                        view.activity().shortMessage(
                                            messageId = R.string.cmaf_error_secs
                                        )
                                    }
                                }
                            }

                        }

                    }
                }
            } catch (t: Throwable) {
                // Cancellation, when the screen stops the launcher, is no failure.
                if (t is CancellationException) throw t
                // Any failure other than cancellation is logged and reported with one generic
                // message.
                l.e("Request failed: ", t)
                view.activity().shortMessage(
                    messageId = R.string.cmaf_error_ie
                )
            }
        }

    }

    override fun requestScanPermissions() {
        // Does nothing when the view has no activity.
        view.activity()?.requestScanPermissions()
    }

    /**
     * With skip = true the location settings screen is not opened.
     */
    override fun navigateToLocationSettings(skip: Boolean) {
        if (!skip) {
            view.activity()?.startActivity(gpsOptionsIntent)
        }
    }

    /**
     * Returns true right after asking the manager to connect; the resulting connection state
     * reaches the screen through iLockConnectionLiveData.
     */
    override fun connectDeviceAdminScope(device: FoundBleDevice, password: String): Boolean {
        masterDeviceManager.connectILock(
            macAddress = device.address,
            connectionType = ILock.ConnectionType.AdminConnection(password)
        )
        return true
    }

    override fun connectDeviceRawScope(device: FoundBleDevice): Boolean {
        masterDeviceManager.connectILock(
            macAddress = device.address,
            connectionType = ILock.ConnectionType.RawConnection
        )
        return true
    }

    /**
     * Needs attach first and a view that is a LifecycleOwner; otherwise the casts throw
     * ClassCastException.
     */
    override fun subscribe() {

        scannerPermissionsController.providePermissionLiveData().observe(view as LifecycleOwner, Observer {
            // A null warning means permissions are granted; otherwise the helper's warning text is
            // shown.
            view.onScanPermissionsStateChanged(permissionsStateChangedWarning = if (it) null else strScanPermissionsWarning)
            // The requirements hold the permissions too, and no broadcast tells them of a grant.
            scannerRequirementsLiveData.refresh()
        })

        // The launcher is started here and stopped in unsubscribe, so RSSI collection lives
        // exactly between the two calls.
        cLauncher.start().launch {
            this.launch { observeRSSI() }
        }

        scannerViewModel.scannerState.observe(view as LifecycleOwner, Observer {
            if (it != null && it.isScanning()) {
                view.playSearchAnimation()
            } else {
                view.stopSearchAnimation()
            }
        })

        scannerViewModel.nearbyDevices.observe(view as LifecycleOwner, Observer(view::showAvailableDevices))

        scannerRequirementsLiveData.observe(view as LifecycleOwner, requirementsObserver)
        // Pushes the current model, or the default one, right away so the view shows requirements
        // before any emission.
        val model = scannerRequirementsLiveData.value
            ?: scannerRequirementsLiveData.defaultModel()
        requirementsObserver.onChanged(model)

        iLockConnectionLiveData.observe(view as LifecycleOwner, connectionObserver)

    }

    /**
     * removeObservers drops every observer tied to the view on each live data, including ones not
     * registered in this class.
     */
    override fun unsubscribe() {
        scannerViewModel.scannerState.removeObservers(view as LifecycleOwner)
        scannerViewModel.nearbyDevices.removeObservers(view as LifecycleOwner)
        scannerPermissionsController.providePermissionLiveData().removeObservers(view as LifecycleOwner)
        scannerRequirementsLiveData.removeObservers(view as LifecycleOwner)
        iLockConnectionLiveData.removeObservers(view as LifecycleOwner)
        cLauncher.stop()
    }

    /**
     * The order matters: the view must be set before injection reads its application, and
     * injection must come before setDependencies reads the injected fields; a null
     * iLockApplication throws.
     */
    override fun attach(view: ScannerContract.View): ScannerPresenter {
        this.view = view
        view.iLockApplication!!.iLockUsrComponent().inject(this)
        setDependencies(
            context = context,
            featurePermissionControllerRegistry = featurePermissionControllerRegistry,
            systemUtils = systemUtils
        )
        return this
    }

    /**
     * Suspends until cancelled, forwarding each RSSI value to the view.
     */
    suspend fun observeRSSI() {
        masterDeviceManager.bleManager.rssi.collect {
            view.updateRSSI(it)
        }
    }

    override fun disconnectDeviceIfAny() {
        // Disconnects only when the current connection model holds a device, so repeated calls are
        // harmless.
        if (iLockConnectionLiveData.value?.device != null) {
            masterDeviceManager.disconnectILock()
        }
    }

}
