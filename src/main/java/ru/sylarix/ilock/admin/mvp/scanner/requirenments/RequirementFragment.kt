/*
 * Shows which system prerequisites are still missing, Bluetooth switched on and location services
 * enabled, as a tappable list, and each item opens a dialog that helps the user turn that feature
 * on. Dependencies are injected in onCreateView, which also builds the RecyclerView and its
 * FastAdapter. The presenter is attached in onViewCreated, then subscribed and unsubscribed as the
 * fragment resumes, pauses, shows or hides. showRequirements rebuilds the shared requirements list
 * from a model and replaces the adapter's items with it.
 */
package ru.sylarix.ilock.admin.mvp.scanner.requirenments

import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.app.adapters.FastScrollIndicatorAdapter
import java.io.File
import javax.inject.Inject
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.ILockBaseFragment
import ru.sylarix.ilock.device.device.state.complex.ble.IBLERequirementsLiveData
import ru.sylarix.ilock.device.device.util.SystemUtils
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.showAlertDialog
import ru.sylarix.ilock.util.log.ILogger
import ru.sylarix.ilock.view.ILockCommonIcons

class RequirementFragment : ILockBaseFragment(), RequirementContract.View {
    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var systemUtils: SystemUtils

    @Inject
    lateinit var icons: ILockCommonIcons

    private lateinit var rootView: View
    private lateinit var itemAdapter: ItemAdapter<RequiredComponentItem>
    /**
     * Kept outside the view so that it survives view recreation, since retainInstance is set in
     * onCreate. The recreated view in onCreateView is filled from it at once.
     */
    private val requirements = ArrayList<RequiredComponentItem>()

    /**
     * These strings are lazy, so getString runs on first use. By then the fragment is attached,
     * which getString needs.
     */
    private val requiresBleOnTitle: String by lazy { getString(R.string.req_requires_ble_title) }
    private val requiresBleOn: String by lazy { getString(R.string.req_scanner_requires_ble_on) }
    private val requiresBleOnMsg: String by lazy { getString(R.string.req_scanner_requires_ble_msg) }

    private val requiresGPSOnTitle: String by lazy {
        getString(R.string.req_scanner_requires_location_services_on_dialog_title)
    }

    private val requiresGPSOn: String by lazy {
        getString(R.string.req_scanner_requires_location_services_on)
    }

    private val requiresGPSOnMessage: String by lazy {
        getString(R.string.req_scanner_requires_location_services_on_message)
    }

    private val requiresGPSOnDialogOption: String by lazy {
        getString(R.string.req_scanner_requires_location_services_on_dialog_option)
    }

    private val strEnable: String by lazy { getString(R.string.cs_enable) }
    private val strCancel: String by lazy { getString(R.string.cs_cancel) }

    private lateinit var presenter: RequirementContract.Presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // Injection happens here, not in onCreate, so l, systemUtils and icons must not be touched
        // before onCreateView runs. The !! throws if no application is available.
        getILockApplication()!!.iLockUsrComponent().inject(this)

        l.tag = javaClass.simpleName

        rootView = inflater.inflate(R.layout.common_requirements_rv, container, false)

        val fastScrollIndicatorAdapter = FastScrollIndicatorAdapter<RequiredComponentItem>()
        itemAdapter = ItemAdapter.items()

        val fastAdapter: FastAdapter<RequiredComponentItem> = FastAdapter.with(itemAdapter)
        fastAdapter.withSelectable(false)
        // Runs the tapped item's action Runnable on the UI thread. If the fragment has no
        // activity, nothing runs. Returning false reports the click as not consumed.
        fastAdapter.withOnClickListener { _, _, item, _ ->
            activity().run {
                this?.runOnUiThread(item.action)
            }

            false
        }
        rootView.findViewById<RecyclerView>(R.id.common_requirements_components_rv).layoutManager =
            LinearLayoutManager(requireContext())

        //To remove flicking
        rootView.findViewById<RecyclerView>(R.id.common_requirements_components_rv).itemAnimator =
            null

        rootView.findViewById<RecyclerView>(R.id.common_requirements_components_rv).adapter =
            fastScrollIndicatorAdapter.wrap(fastAdapter)

        // Adapter state is restored only when both the saved bundle and its nested bundle under
        // SAVED_INSTANCE_FA exist.
        if (savedInstanceState != null) {
            val fastAdapterState = savedInstanceState.getBundle(SAVED_INSTANCE_FA)
            if (fastAdapterState != null) {
                fastAdapter.withSavedInstanceState(fastAdapterState)
            }
        }

        // Shows whatever list a retained instance already held, before the presenter sends
        // anything new.
        itemAdapter.set(requirements)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onResume runs after onViewCreated, so the presenter exists before the first subscribe
        // call.
        presenter = RequirementPresenter().attach(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Guarded because onHiddenChanged can arrive before onViewCreated has created the
            // presenter.
            if (this::presenter.isInitialized)
                presenter.unsubscribe()
        } else {
            presenter.subscribe()
        }
    }

    override fun onPause() {
        presenter.unsubscribe()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        presenter.subscribe()
    }

    override fun removeInternalFragments() {
    }

    override fun showRequirements(model: IBLERequirementsLiveData.Model) {

        // Models that arrive while the fragment is not resumed are dropped, and the current list
        // stays as it was.
        if (!isResumed()) {
            return
        }

        requirements.clear()

        // Every state other than STATE_ON counts as missing, including STATE_TURNING_ON. For
        // example, with Bluetooth off and location on, the list ends up holding only the item with
        // ID_BLE.
        if (model.bluetoothState != BluetoothAdapter.STATE_ON) {
            requirements.add(RequiredComponentItem( enableBluetoothRoutine, requiresBleOn, icons).apply {
                withIcon(icons.bleErrIconWhite)
                withComponentType(RequiredComponentItem.NECESSARY)
                withIdentifier(ID_BLE)

            })
        }

        // Unlike the Bluetooth item, this item gets no component type.
        if (!model.isLocationServicesEnabled) {
            requirements.add(RequiredComponentItem(enableGpsRoutine, requiresGPSOn, icons).apply {
                withIcon(icons.coordinatesErrWhite)
                withIdentifier(ID_LOCATION)
            })
        }

        // The whole item set is replaced, not diffed. Fixed identifiers keep each kind of item
        // recognisable between updates.
        itemAdapter.clear()
        itemAdapter.set(requirements)
    }

    /**
     * Built when the fragment is constructed, but it reads the lazy strings and the injected
     * fields only when it runs, after injection. The positive button asks systemUtils to switch
     * Bluetooth on, and either button dismisses the dialog.
     */
    private val enableBluetoothRoutine = Runnable {
        activity?.let {
            it.showAlertDialog(
                requiresBleOnTitle,
                icons.bleNotReadyIcon,
                true,
                requiresBleOnMsg,
                R.drawable.ikey_dialog_background,
                strEnable,
                DialogInterface.OnClickListener { dialog, _ ->
                    systemUtils.setBluetooth(true, requireActivity())
                    dialog.dismiss()
                },
                null,
                strCancel,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                })
        }
    }

    /**
     * The positive button starts the system location settings screen from the activity that showed
     * the dialog, then dismisses it. Cancel only dismisses it.
     */
    private val enableGpsRoutine = Runnable {
        activity?.let {
            it.showAlertDialog(
                requiresGPSOnTitle,
                icons.locationIcon,
                true,
                requiresGPSOnMessage,
                R.drawable.ikey_dialog_background,
                requiresGPSOnDialogOption,
                DialogInterface.OnClickListener { dialog, _ ->
                    val i = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    it.startActivity(i)
                    dialog.dismiss()
                },
                null,
                strCancel,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                })
        }
    }

    /**
     * Back presses are ignored here.
     */
    override fun onBackPressed() {
    }

    /**
     * This view never saves files, so the call has no effect.
     */
    override fun saveFile(fileToSave: File, requestCode: Int, filename: String?, mimeType: String?,
        savingInProcessMessage: String?, successfullySavedMessage: String?,
        failedToSaveMessage: String?, abortedByUserMessage: String?) {
    }

    companion object {
        /**
         * Stable identifiers for the two kinds of requirement item.
         */
        private const val ID_BLE = 0L
        private const val ID_LOCATION = 1L

        private const val SAVED_INSTANCE_FA = "fa"
    }
}
