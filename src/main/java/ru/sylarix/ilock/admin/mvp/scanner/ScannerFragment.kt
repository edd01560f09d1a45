/*
 * A scanner screen that lists nearby BLE devices, shows the state of the current lock connection
 * and warns when Bluetooth, location or scan permissions are missing. onCreateView injects
 * dependencies, inflates the layout, builds the FastAdapter list, adds the child fragments and
 * prepares the search animation. onViewCreated then creates the presenter, so presenter-backed
 * handlers depend on that order. onResume, onHiddenChanged and onPause subscribe and unsubscribe
 * the presenter as visibility changes, and the ScannerContract.View overrides redraw widgets found
 * through rootView.
 */
package ru.sylarix.ilock.admin.mvp.scanner

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.app.adapters.FastScrollIndicatorAdapter
import com.mikepenz.fastadapter.listeners.OnClickListener
import com.mikepenz.fastadapter.listeners.OnLongClickListener
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import java.io.File
import java.text.MessageFormat
import java.util.Locale
import javax.inject.Inject
import net.talsaren.kab.model.FoundBleDevice
import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.model.DevicesCacheLiveData
import ru.sylarix.ilock.admin.mvp.ILockBaseFragment
import ru.sylarix.ilock.admin.mvp.scanner.connect.AdminAuthDialogContract
import ru.sylarix.ilock.admin.mvp.scanner.connect.AdminAuthDialogFragment
import ru.sylarix.ilock.admin.mvp.scanner.devices.DevicesFragment
import ru.sylarix.ilock.admin.mvp.scanner.requirenments.RequirementFragment
import ru.sylarix.ilock.admin.sql.DeviceModel
import ru.sylarix.ilock.admin.util.DeviceNameUtil
import ru.sylarix.ilock.device.device.state.complex.ble.IBLERequirementsLiveData
import ru.sylarix.ilock.items.ScannerItem
import ru.sylarix.ilock.items.ScannerItemFactory
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.util.BleStatusToLocalizedStringHelper
import ru.sylarix.ilock.util.log.ILogger
import ru.sylarix.ilock.view.DallasKeyFormatter
import ru.sylarix.ilock.view.ILockCommonIcons

class ScannerFragment : ILockBaseFragment(), ScannerContract.View {
    @Inject lateinit var l: ILogger
    @Inject lateinit var bleStatusHelper: BleStatusToLocalizedStringHelper
    @Inject lateinit var dallas: DallasKeyFormatter
    @Inject lateinit var icons: ILockCommonIcons
    /**
     * Keyed by BLE address; both the device list and the connection header look devices up here to
     * attach a saved model or show its stored name.
     */
    @Inject lateinit var storedDevicesCache: DevicesCacheLiveData

    /**
     * Assigned in onCreateView; showAvailableDevices replaces its whole content on every call.
     */
    private lateinit var scannerItemsAdapter: ItemAdapter<ScannerItem>

    @Inject lateinit var scannerItemFactory: ScannerItemFactory

    /**
     * Assigned in onViewCreated, after the views exist; callbacks that can run earlier check
     * isInitialized before touching it.
     */
    private lateinit var presenter: ScannerContract.Presenter

    /**
     * Set in onCreateView; every view-update method finds its widgets through it, so none of them
     * may run before the layout is inflated.
     */
    private lateinit var rootView: View

    /**
     * Formats the MTU with the string pattern and colours it by a threshold of 90: for example 23
     * is drawn in the error colour and 185 in the accent colour.
     */
    private fun setMTU(mtu: Int) {
        val display = MessageFormat.format(strMTUPattern, mtu)
        if (mtu >= 90)
            rootView.findViewById<TextView>(R.id.fscan_connection_mtu).setTextColor(ILockCommonIcons.COLOR_ACCENT)
        else
            rootView.findViewById<TextView>(R.id.fscan_connection_mtu).setTextColor(ILockCommonIcons.COLOR_ERROR)
        rootView.findViewById<TextView>(R.id.fscan_connection_mtu).text = display
    }

    /**
     * Stays null if there is no context or the drawable cannot be created; every use goes through
     * ?. so a missing animation just shows nothing.
     */
    private var scanAnimation: AnimatedVectorDrawableCompat? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        (requireActivity().application as ILockAdminApplication).iLockUsrComponent().inject(this)

        // rootView must be assigned before the showDeviceStateInfo(null) below, which draws the
        // no-connection state and reads the injected helpers and icons, so the injection above
        // also has to come first.
        val v = inflater.inflate(R.layout.frag_scanner, container, false)
        rootView = v

        // Setup menu
        setHasOptionsMenu(true)

        // Draw basic elements
        showDeviceStateInfo(null)

        // Wraps the FastAdapter further down; the RecyclerView gets the wrapped adapter, not the
        // FastAdapter itself.
        val scanIndicatorAdapter = FastScrollIndicatorAdapter<ScannerItem>()
        scannerItemsAdapter = ItemAdapter.items()
        val fastAdapter: FastAdapter<ScannerItem> = FastAdapter.with(scannerItemsAdapter)
        // Items keep no selection state; a click only opens the auth dialog.
        fastAdapter.withSelectable(false)
        // Known devices open the auth dialog with their stored model; unknown ones get a fresh
        // DeviceModel whose uid is the scan address, both with the flag set to false.
        fastAdapter.withOnClickListener(object : OnClickListener<ScannerItem> {
            override fun onClick(v: View?, adapter: IAdapter<ScannerItem>?, item: ScannerItem?, position: Int): Boolean {
                // Show admin auth dialog
                val authDialog = AdminAuthDialogFragment()
                // storedModel is the value attached from storedDevicesCache in
                // showAvailableDevices, so it is null for devices that were never saved.
                item!!.storedModel?.let {
                    authDialog.arguments =
                        AdminAuthDialogContract.Parameters(it as DeviceModel, false).toBundle()
                } ?: run {
                    // The new model carries only the uid; no other field is filled before it is
                    // passed to the dialog.
                    val model = DeviceModel()
                    model.uid = item.scannerResult.address
                    authDialog.arguments =
                        AdminAuthDialogContract.Parameters(model, false).toBundle()
                }
                // The dialog is tagged with its class name in the child fragment manager.
                authDialog.show(childFragmentManager, authDialog.javaClass.canonicalName)
                return true
            }
        })
        // A long press skips the auth dialog and hands the raw scan result straight to the
        // presenter.
        fastAdapter.withOnLongClickListener(object :
            OnLongClickListener<ScannerItem> {
            override fun onLongClick(
                v: View?,
                adapter: IAdapter<ScannerItem>?,
                item: ScannerItem?,
                position: Int
            ): Boolean {
                presenter.connectDeviceRawScope(item!!.scannerResult)
                return true
            }

        })
        v.findViewById<RecyclerView>(R.id.fscan_results_recycler).layoutManager = LinearLayoutManager(context)
        // With no item animator, each full list replacement in showAvailableDevices is redrawn
        // without change animations.
        v.findViewById<RecyclerView>(R.id.fscan_results_recycler).itemAnimator = null
        v.findViewById<RecyclerView>(R.id.fscan_results_recycler).adapter = scanIndicatorAdapter.wrap(fastAdapter)
        // Sets the count label to 0 and clears the adapter until the first results arrive.
        showAvailableDevices(listOf()) // Show empty list

        v.findViewById<Button>(R.id.fscan_close_connection_button).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Reachable only while the button is enabled, which showDeviceStateInfo allows
                // just for connected states.
                presenter.disconnectDeviceIfAny()
            }
        })

        v.findViewById<Button>(R.id.fscan_command_open_button).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Enabled by showDeviceStateInfo only when the connection is both connected and
                // secure.
                presenter.openDoor()
            }
        })

        // Add stored devices fragment
        childFragmentManager.beginTransaction().add(R.id.frag_scanner_saved_devices_container, devicesFragment).show(devicesFragment).commit()

        // Add current device requirements viewer fragment
        childFragmentManager.beginTransaction().add(R.id.frag_scanner_requirements, requirementsFragment).show(devicesFragment).commit()

        // The animation is created only while a context is available.
        context?.let {
            scanAnimation = AnimatedVectorDrawableCompat.create(it, R.drawable.animated_ble_search)
        }

        // The drawable plays once per start; this callback makes it loop by restarting it 50 ms
        // after each end while the presenter still reports scanning.
        scanAnimation?.registerAnimationCallback(
            object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable?) {
                    super.onAnimationEnd(drawable);

                    // Restart the animation while scanning is in progress
                    if (this@ScannerFragment::presenter.isInitialized && presenter.isScanning()) {
                        // If the fragment is detached by the time the delay runs, activity is null
                        // and the restart is skipped.
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed({
                            activity?.runOnUiThread{
                                scanAnimation?.start()
                            }
                        }, 50)
                    }
                }
            })

        // Setup animation
        v.findViewById<ImageView>(R.id.fscan_animation).setImageDrawable(scanAnimation)

        // Setup panel reference
        v.findViewById<SlidingUpPanelLayout>(R.id.fscan_devices_slider).setTouchEnabled(false)

        // Setup permission warning icon
        v.findViewById<ImageView>(R.id.fscan_permissions_icon).setImageDrawable(icons.alertIcon)

        return v
    }

    // Devices fragment
    private val devicesFragment = DevicesFragment()

    // Requirements fragment
    private val requirementsFragment = RequirementFragment()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is created only once the views exist; attach returns the presenter that
        // this fragment then holds.
        presenter = ScannerPresenter().attach(this)

        // Setup click-listener on sliding-up header. Click means just animated panel state.

        view.findViewById<RelativeLayout>(R.id.frag_scanner_sliding_header).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Toggles the panel between expanded and collapsed, then updates the header labels
                // with manual set to true.
                if (view!!.findViewById<SlidingUpPanelLayout>(R.id.fscan_devices_slider).panelState == SlidingUpPanelLayout.PanelState.EXPANDED)
                    view!!.findViewById<SlidingUpPanelLayout>(R.id.fscan_devices_slider).panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                else
                    view!!.findViewById<SlidingUpPanelLayout>(R.id.fscan_devices_slider).panelState = SlidingUpPanelLayout.PanelState.EXPANDED

                expandDevicesPanel(true)
            }
        })

        // Setup permission handler
        view.findViewById<Button>(R.id.fscan_permissions_provide_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The permissions panel that holds this button is shown by
                // onScanPermissionsStateChanged when a message is present.
                presenter.requestScanPermissions()
            }
        })
    }

    /**
     * Intentionally does nothing for this screen.
     */
    override fun removeInternalFragments() {

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_scan, menu)

        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Whichever branch runs, the value returned comes from the final super call.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The scan item does nothing until onViewCreated has created the presenter.
            R.id.mscan_scan -> if (this::presenter.isInitialized) presenter.startScan(true)
            // Back in the action bar follows the same path as the system back key.
            android.R.id.home -> onBackPressed()
            else -> super.onOptionsItemSelected(item)
        }

        return super.onOptionsItemSelected(item)
    }


    override fun onResume() {
        super.onResume()
        // The screen may be resumed while hidden, or restored without a first show.
        hidden = isHidden
        // Paired with the unconditional unsubscribe in onPause.
        if (!hidden) presenter.subscribe()

        // onPause stopped the animation, so it is restarted here if a scan is still running.
        if (this@ScannerFragment::presenter.isInitialized && presenter.isScanning())
            scanAnimation?.start()
        // Resyncs the header labels with whatever panel state was restored.
        expandDevicesPanel(false)
    }

    /**
     * Starts as true, so the first onHiddenChanged(false) subscribes; onResume sets it to the
     * fragment's state. A repeated call with the same value returns early, so subscribe and
     * unsubscribe are never doubled.
     */
    private var hidden = true

    /**
     * The early return keeps the presenter from being subscribed or unsubscribed twice for the
     * same state.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (this.hidden == hidden) return;
        this.hidden = hidden

        super.onHiddenChanged(hidden)
        // The child list fragment is told about the change as well.
        devicesFragment.onHiddenChanged(hidden)

        if (hidden)    presenter.unsubscribe()
        else            presenter.subscribe()
    }

    /**
     * Stops the animation and unsubscribes every time the fragment pauses, whether it is shown or
     * hidden.
     */
    override fun onPause() {
        super.onPause()
        scanAnimation?.stop()
        presenter.unsubscribe()
    }

    /**
     * Back first collapses an expanded device panel; only when it is not expanded does it exit the
     * activity.
     */
    override fun onBackPressed() {
        if (rootView.findViewById<SlidingUpPanelLayout>(R.id.fscan_devices_slider).panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            // Reuses the header click so the panel toggle and the label update stay in one place.
            rootView.findViewById<RelativeLayout>(R.id.frag_scanner_sliding_header).callOnClick()
            return
        }

        activity()?.exit()
    }

    /**
     * Each warning row is shown only while its requirement is unmet. The click listeners are bound
     * again on every update so they pass the latest flags to the presenter.
     */
    override fun updateRequirements(liveData: IBLERequirementsLiveData.Model) {
        rootView.findViewById<RelativeLayout>(R.id.fscan_ble_container).show(!liveData.isBluetoothOn)

        rootView.findViewById<RelativeLayout>(R.id.fscan_loc_container).show(!liveData.isLocationServicesEnabled)

        rootView.findViewById<RelativeLayout>(R.id.fscan_loc_container).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                presenter.navigateToLocationSettings(liveData.isLocationServicesEnabled)
            }
        })

        rootView.findViewById<RelativeLayout>(R.id.fscan_ble_container).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                presenter.turnOnBluetooth(liveData.isBluetoothOn)
            }
        })

        // Logged at error level on every requirements update.
        l.e("LiveData ble is ${liveData.isBluetoothOn} and location is ${liveData.isLocationServicesEnabled}")
    }

    /**
     * Posted to the main looper so the presenter may call it from any thread.
     */
    override fun playSearchAnimation() {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            scanAnimation?.start()
        }
    }

    /**
     * The stop is posted to the main looper, while clearAnimation runs at once on the calling
     * thread and clears any view animation on the ImageView, separate from the drawable.
     */
    override fun stopSearchAnimation() {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            scanAnimation?.stop()
        }

        rootView.findViewById<ImageView>(R.id.fscan_animation).clearAnimation();

    }

    /**
     * Chooses which header label is visible. For the same state read from the panel, manual true
     * gives the opposite labels from manual false: COLLAPSED shows the down label when manual and
     * the up label otherwise, and EXPANDED shows the up label when manual and the down label
     * otherwise. Any other panel state leaves the labels unchanged.
     */
    private fun expandDevicesPanel(manual: Boolean) {
            if (rootView.findViewById<SlidingUpPanelLayout>(R.id.fscan_devices_slider).panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                if (manual) {
                    rootView.findViewById<TextView>(R.id.frag_scanner_sliding_title_up_label).visibility = View.GONE
                    rootView.findViewById<TextView>(R.id.frag_scanner_sliding_title_down_label).visibility = View.VISIBLE
                } else {
                    rootView.findViewById<TextView>(R.id.frag_scanner_sliding_title_up_label).visibility = View.VISIBLE
                    rootView.findViewById<TextView>(R.id.frag_scanner_sliding_title_down_label).visibility = View.GONE
                }
            } else
            if (rootView.findViewById<SlidingUpPanelLayout>(R.id.fscan_devices_slider).panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                if (manual) {
                    rootView.findViewById<TextView>(R.id.frag_scanner_sliding_title_up_label).visibility = View.VISIBLE
                    rootView.findViewById<TextView>(R.id.frag_scanner_sliding_title_down_label).visibility = View.GONE
                } else {
                    rootView.findViewById<TextView>(R.id.frag_scanner_sliding_title_up_label).visibility = View.GONE
                    rootView.findViewById<TextView>(R.id.frag_scanner_sliding_title_down_label).visibility = View.VISIBLE
                }
            }
    }

    /**
     * Redraws the connection header from the model, or the no-connection state when it is null:
     * name, status text, signal, lock icon, MTU and buttons.
     */
    override fun showDeviceStateInfo(iLockData: ILockConnectionLiveData.Model?) {
        val state = iLockData?.state?.state
        val device = iLockData?.device

        // Setup text labels
        // ONLY IF Device is non-null
        device?.let {
            // The name comes from the saved model when one exists for this address, otherwise from
            // the address through DeviceNameUtil.
            val model = storedDevicesCache.knownDevices[device.address]
            model?.let {
                // A saved model with no name falls back to the same address-based name as an
                // unknown device.
                val display = if (model.getName() == null) DeviceNameUtil.deviceNameString(iLockData!!.device!!.address) else model.getName()
                rootView.findViewById<TextView>(R.id.fscan_connection_info__name_and_uid).text =
                    display
            } ?: run {
                rootView.findViewById<TextView>(R.id.fscan_connection_info__name_and_uid).text =
                    DeviceNameUtil.deviceNameString(iLockData!!.device!!.address)
            }
        } ?: run {
            rootView.findViewById<TextView>(R.id.fscan_connection_info__name_and_uid).setText(
                bleStatusHelper.getNoConnectionTitle()
            )
        }

        // The status string is capitalized using the default locale; with no state, the
        // no-connection message is used.
        state?.let {
            rootView.findViewById<TextView>(R.id.fscan_connection_info_status).setText(
                bleStatusHelper.getStatusString(it).capitalize(
                    Locale.getDefault()
                )
            )
        } ?: run {
            rootView.findViewById<TextView>(R.id.fscan_connection_info_status).setText(
                bleStatusHelper.getNoConnectionMsg()
            )
        }


        // Signal widgets are hidden and both buttons disabled first, so each branch below only
        // turns on what its state allows.
        rootView.findViewById<TextView>(R.id.fscan_connection_info_rssi_value).show(false)
        rootView.findViewById<ImageView>(R.id.fscan_connection_info_rssi_icon).show(false)
        rootView.findViewById<ImageView>(R.id.fscan_connection_info_rssi_icon).setImageDrawable(
            icons.signalStrength2Icon
        )

        // No matter what: DISABLE BUTTONS
        rootView.findViewById<Button>(R.id.fscan_close_connection_button).isEnabled = false
        rootView.findViewById<Button>(R.id.fscan_command_open_button).isEnabled = false

        // The checks run in order: a connection in progress returns early with the default MTU,
        // then connected and secure, then connected only, then disconnected, then everything else.
        iLockData?.let {
            // Switch mode
            if (it.isConnectionInProgress) {
                rootView.findViewById<ImageView>(R.id.fscan_ilock_icon).setImageDrawable(
                    icons.lockConnectingIcon
                )
                rootView.findViewById<Button>(R.id.fscan_close_connection_button).isEnabled = false
                // Disables all view if connection is in progress and no info will be shown in
                // upper state setups
                setMTU(ILockConnectionLiveData.Model.DEFAULT_MTU)
                // Returns early, so the remaining branches, which would enable buttons or show the
                // model's MTU, are skipped.
                return
            }

            // Scenario for all other cases
            if (it.isConnected && it.isSecureConnectionEstablished) {
                rootView.findViewById<ImageView>(R.id.fscan_ilock_icon).setImageDrawable(
                    icons.lockConnectedIcon
                )
                rootView.findViewById<TextView>(R.id.fscan_connection_info_rssi_value).show(true)
                rootView.findViewById<ImageView>(R.id.fscan_connection_info_rssi_icon).show(true)
                rootView.findViewById<Button>(R.id.fscan_close_connection_button).isEnabled = true
                rootView.findViewById<Button>(R.id.fscan_command_open_button).isEnabled = true
                // Only this branch enables the open-door button; both connected branches show the
                // signal and enable disconnect.
                setMTU(it.mtu)
            } else if (it.isConnected) {
                rootView.findViewById<ImageView>(R.id.fscan_ilock_icon).setImageDrawable(
                    icons.lockConnectedIcon
                )
                rootView.findViewById<TextView>(R.id.fscan_connection_info_rssi_value).show(true)
                rootView.findViewById<ImageView>(R.id.fscan_connection_info_rssi_icon).show(true)
                rootView.findViewById<Button>(R.id.fscan_close_connection_button).isEnabled = true
                // Connected without a secure connection: disconnect is allowed, but the open-door
                // button stays disabled.
                setMTU(it.mtu)
            } else if (it.isDisconnected) {
                rootView.findViewById<ImageView>(R.id.fscan_ilock_icon).setImageDrawable(
                    icons.lockDisconnectedIcon
                )
                rootView.findViewById<Button>(R.id.fscan_close_connection_button).isEnabled = false
                // A disconnected model still reports its own MTU, unlike the fallback branch,
                // which shows the default.
                setMTU(it.mtu)
            } else {
                rootView.findViewById<ImageView>(R.id.fscan_ilock_icon).setImageDrawable(
                    icons.lockDisconnectedIcon
                )
                rootView.findViewById<Button>(R.id.fscan_close_connection_button).isEnabled = false
                setMTU(ILockConnectionLiveData.Model.DEFAULT_MTU)
            }
        } ?: run {
            // With no data at all, the header shows a disconnected lock and the default MTU.
            rootView.findViewById<ImageView>(R.id.fscan_ilock_icon).setImageDrawable(
                icons.lockDisconnectedIcon
            )
            rootView.findViewById<Button>(R.id.fscan_close_connection_button).isEnabled = false
            setMTU(ILockConnectionLiveData.Model.DEFAULT_MTU)
        }
    }

    /**
     * Resolved on first use, which is the showDeviceStateInfo(null) call in onCreateView, so the
     * fragment is already attached when the string is loaded.
     */
    private val strMTUPattern by lazy { getString(R.string.cmaf_mtu_pattern) }

    private val strTitle by lazy { getString(R.string.st_scanner) }

    override fun provideFragmentTitle(): String {
        return strTitle
    }

    /**
     * The label joins the localized amount text, a space and the count; three found devices give
     * that text followed by " 3".
     */
    override fun showAvailableDevices(devices: List<FoundBleDevice>) {
        rootView.findViewById<TextView>(R.id.fscan_switch_label).text = buildString {
            append(bleStatusHelper.getAvailableDevicesAmount())
            append(' ')
            append(devices.size)
        }

        // Map source into dest
        val scannerItems = ArrayList<ScannerItem>(devices.size)
        // Each scan result becomes one item with the device id as its identifier and the saved
        // model looked up by address, which is null for unknown devices and decides which model
        // the click handler passes to the dialog.
        for (device in devices) {
            val dest = scannerItemFactory.create()
                .withResult(device)
                .withIdentifier(device.id)
            scannerItems.add(dest
                .withStoredModel(storedDevicesCache.knownDevices[device.address]))
        }

        // Replaces every item at once instead of diffing.
        scannerItemsAdapter.set(scannerItems)
    }

    /**
     * Posted through the activity so it can be called off the main thread, and skipped when the
     * fragment is detached; -67 is shown as "-67 dBm;".
     */
    override fun updateRSSI(rssi: Int) {
        activity?.runOnUiThread {
            rootView.findViewById<TextView>(R.id.fscan_connection_info_rssi_value).text = "$rssi dBm;"
        }
    }

    /**
     * A non-null message shows the permissions panel with that text and hides the device slider;
     * null does the reverse.
     */
    override fun onScanPermissionsStateChanged(userNotificationMessage: String?) {
        userNotificationMessage?.let {
            // Show warning panel
            rootView.findViewById<RelativeLayout>(R.id.fscan_permissions_panel).visibility = View.VISIBLE
            // Hide ble view
            rootView.findViewById<SlidingUpPanelLayout>(R.id.fscan_devices_slider).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.fscan_permissions_label).text = it
        } ?: run {
            rootView.findViewById<RelativeLayout>(R.id.fscan_permissions_panel).visibility = View.GONE
            rootView.findViewById<SlidingUpPanelLayout>(R.id.fscan_devices_slider).visibility =
                View.VISIBLE
        }
    }

    /**
     * The file-saving callback of the view contract has no effect on this screen.
     */
    override fun saveFile(
        fileToSave: File,
        requestCode: Int,
        filename: String?,
        mimeType: String?,
        savingInProcessMessage: String?,
        successfullySavedMessage: String?,
        failedToSaveMessage: String?,
        abortedByUserMessage: String?
    ) {
    }
}
