/*
 * Runs a device firmware-update screen. The user picks where the firmware comes from (server,
 * bundled assets or a chosen file), sees the connected and available versions, and can enter or
 * leave the bootloader mode. The fragment is the view side of DFUContract. onCreateView builds the
 * widgets and attaches a DFUPresenter. The presenter then pushes state in through the set...
 * methods and reads the chosen source back through getOption and getDFUDevice. The three source
 * radio buttons are kept exclusive by hand, and each description text follows its button through
 * isActivated. The presenter subscription follows both pause/resume and hide/show, so it runs only
 * while the screen is resumed and not hidden.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import java.io.File
import java.text.MessageFormat

import javax.inject.Inject

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.ILockBaseFragment
import ru.sylarix.ilock.admin.mvp.device.dfu.model.DFULiveData
import ru.sylarix.ilock.admin.mvp.device.dfu.state.DFUStateFragment
import ru.sylarix.ilock.admin.mvp.device.dfu.view.DFUDevice
import ru.sylarix.ilock.admin.mvp.device.dfu.view.DFUOptionStateDrawableBuilder
import ru.sylarix.ilock.admin.mvp.device.dfu.view.DFUTextStateColorBuilder
import ru.sylarix.ilock.admin.preference.observable.ExtendedOptionsLiveData
import ru.sylarix.ilock.admin.util.SAFUtils
import ru.sylarix.ilock.util.DocWebDialogManager
import ru.sylarix.ilock.util.DocumentationWebClient
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.longMessage
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.showAlertDialog
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.showWebViewDialogWithHTML
import ru.sylarix.ilock.util.log.ILogger
import ru.sylarix.ilock.view.EllipsizedTextView
import ru.sylarix.ilock.view.ILockCommonIcons
import ru.sylarix.ilock.view.MotionDispatcherSwipeRefreshLayout

/**
 * Also acts as the pull-to-refresh listener. Every view access goes through rootView, so none of
 * the view methods may run before onCreateView has inflated the layout; reading the lateinit field
 * earlier throws.
 */
class DFUFragment : ILockBaseFragment(), DFUContract.View,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created in onCreateView rather than injected. onHiddenChanged checks isInitialized because
     * it can be called before that, while onPause and onDestroy use the presenter directly.
     */
    lateinit var presenter: DFUContract.Presenter

    private lateinit var rootView: View

    /**
     * Starts from the presenter's device in onCreateView and can be replaced through setDFUDevice.
     * The file picker takes its request code from it, and the confirmation dialog takes its title
     * and message from it.
     */
    private lateinit var dfuDevice: DFUDevice

    /**
     * Kept so dismissSomethingWrongDialog can close the last warning shown. Each show overwrites
     * it, so an earlier dialog that is still open can no longer be reached from here.
     */
    private var somethingWrongAlertDialog: AlertDialog? = null


    /**
     * These injected fields are filled by userComponent.inject at the start of onCreateView and
     * must not be read before it.
     */
    @Inject
    lateinit var icons: ILockCommonIcons

    @Inject
    lateinit var docWebDialogManager: DocWebDialogManager

    @Inject
    lateinit var exSettings: ExtendedOptionsLiveData

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var webClient: DocumentationWebClient

    /**
     * Lazy, so getString runs on first use, when the fragment is attached to a context; reading
     * one of these before attachment throws.
     */
    private val strConnectedDeviceVersionPattern by lazy { getString(R.string.dfu_connected_pattern) }
    private val strAvailableDeviceVersionPattern by lazy { getString(R.string.dfu_device_firmware_pattern) }
    private val strRebootWarning by lazy { getString(R.string.dfu_warning_reboot) }
    private val strSelectFirmwareFile by lazy { getString(R.string.dfu_select_firmware_file) }
    private val strSelectHdv by lazy { getString(R.string.dfu_select_fmv_hdv) }
    private val strCancel by lazy { getString(R.string.cs_cancel) }
    private val strStartUpdate by lazy { getString(R.string.dfu_start_firmware_update) }
    private val strUnableToApplyUpdateOption by lazy { getString(R.string.dfu_unable_to_update_with_selected_option) }
    private val strSelectFirmwareFileFirst by lazy { getString(R.string.dfu_select_firmware_file_first) }
    private val strFailedToGetFirmwareFilename by lazy { getString(R.string.dfu_select_firmware_failed) }
    /**
     * Used as the positive button label of the changelog dialog in showChangelog.
     */
    private val strChangelogButton by lazy { getString(R.string.cs_close) }
    private val strUnknown by lazy { getString(R.string.cs_unknown) }
    private val strSomethingWrongTitle by lazy { getString(R.string.cs_warning_title) }
    private val strOk by lazy { getString(R.string.cs_ok) }
    private val strSomethingWrongMessage by lazy { getString(R.string.dfuns_failed_to_reconnect) }
    private val strTitle by lazy { getString(R.string.st_firmware) }

    /**
     * One instance per fragment. Each onCreateView puts it into the dfu_state container with
     * replace, so a recreated view reuses the same child.
     */
    private val stateFragment = DFUStateFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must come first because the lines below already read icons and exSettings.
        ILockAdminApplication.userComponent.inject(this)

        rootView = inflater.inflate(R.layout.dfu_update_fragment, container, false)
        // Without this, onCreateOptionsMenu is not called and the help item never appears.
        setHasOptionsMenu(true)
        val enterButton = rootView.findViewById<Button>(R.id.dfu_enter_dfu_mode)
        // Initial state taken from the current setting, where null counts as off. The observer
        // registered in onViewCreated keeps it in step afterwards.
        enterButton.visibility = if (exSettings.value != true) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // commit schedules the transaction, so the child fragment is attached after this method
        // returns, not during it.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.dfu_state, stateFragment)
            .commit()
        // Each radio button gets its own builder fed with that source's checked, disabled and
        // enabled icons; the variable is only reused to hold the next builder.
        var drawableBuilder = DFUOptionStateDrawableBuilder()
            .applyCheckedDrawable(icons.loadFromCloudChecked())
            .applyDisabledDrawable(icons.loadFromCloudDisabled())
            .applyEnabledDrawable(icons.loadFromCloud())
        rootView.findViewById<RadioButton>(R.id.dfu_load_from_server_option).buttonDrawable = drawableBuilder.build()
            drawableBuilder = DFUOptionStateDrawableBuilder()
            .applyCheckedDrawable(icons.loadFromAppChecked())
            .applyDisabledDrawable(icons.loadFromAppDisabled())
            .applyEnabledDrawable(icons.loadFromApp())
        rootView.findViewById<RadioButton>(R.id.dfu_load_from_assets_option).buttonDrawable = drawableBuilder.build()
        drawableBuilder = DFUOptionStateDrawableBuilder()
            .applyCheckedDrawable(icons.loadFromFilesChecked())
            .applyDisabledDrawable(icons.loadFromFilesDisabled())
            .applyEnabledDrawable(icons.loadFromFiles())
        rootView.findViewById<RadioButton>(R.id.dfu_load_from_files_option).buttonDrawable = drawableBuilder.build()

        // One color state list built from three color resources is shared by all three
        // descriptions. Their look then follows isEnabled, set in setFirmwareOptions, and
        // isActivated, set by the radio listeners.
        val textColors = DFUTextStateColorBuilder(
            R.color.colorPrimaryDark,
            R.color.coldLightSlateGray,
            R.color.colorAccent
        ).build(requireContext())
        rootView.findViewById<TextView>(R.id.dfu_load_from_server_desc).setTextColor(textColors)
        rootView.findViewById<TextView>(R.id.dfu_load_from_assets_desc).setTextColor(textColors)
        rootView.findViewById<TextView>(R.id.dfu_load_from_files_desc).setTextColor(textColors)
        rootView.findViewById<ImageView>(R.id.dfu_changelog_icon).setImageDrawable(icons.information)

        // The presenter's device decides which DFUDevice variant is used. setDFUDevice writes into
        // the layout, so this has to come after the inflate above.
        presenter = DFUPresenter().attach(this)
        dfuDevice = DFUDevice.dfuDeviceForState(requireContext(), presenter.device)
        setDFUDevice(dfuDevice)
        // Placeholder text until setModel reports a chosen file.
        rootView.findViewById<TextView>(R.id.dfu_selected_file).text = strSelectFirmwareFile
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The screen is hidden and shown, not recreated, when the option changes in App settings.
        exSettings.observe(viewLifecycleOwner) { setExtendedOptionVisibility(it == true) }
        // Exclusivity is kept by hand. Checking one button unchecks the other two and clears their
        // descriptions. Each unchecked button then fires its own listener with false, which clears
        // only its own description again. Setting a button to the value it already has fires no
        // listener, so this cannot loop.
        rootView.findViewById<RadioButton>(R.id.dfu_load_from_server_option).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                rootView.findViewById<TextView>(R.id.dfu_load_from_server_desc).isActivated = true
                rootView.findViewById<RadioButton>(R.id.dfu_load_from_assets_option).isChecked = false
                rootView.findViewById<RadioButton>(R.id.dfu_load_from_files_option).isChecked = false
                rootView.findViewById<TextView>(R.id.dfu_load_from_assets_desc).isActivated = false
                rootView.findViewById<TextView>(R.id.dfu_load_from_files_desc).isActivated = false
            } else {
                rootView.findViewById<TextView>(R.id.dfu_load_from_server_desc).isActivated = false
            }
        }

        rootView.findViewById<RadioButton>(R.id.dfu_load_from_assets_option).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                rootView.findViewById<TextView>(R.id.dfu_load_from_assets_desc).isActivated = true
                rootView.findViewById<RadioButton>(R.id.dfu_load_from_server_option).isChecked = false
                rootView.findViewById<RadioButton>(R.id.dfu_load_from_files_option).isChecked = false
                rootView.findViewById<TextView>(R.id.dfu_load_from_server_desc).isActivated = false
                rootView.findViewById<TextView>(R.id.dfu_load_from_files_desc).isActivated = false
            } else {
                rootView.findViewById<TextView>(R.id.dfu_load_from_assets_desc).isActivated = false
            }
        }

        rootView.findViewById<RadioButton>(R.id.dfu_load_from_files_option).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                rootView.findViewById<TextView>(R.id.dfu_load_from_files_desc).isActivated = true
                rootView.findViewById<RadioButton>(R.id.dfu_load_from_server_option).isChecked = false
                rootView.findViewById<RadioButton>(R.id.dfu_load_from_assets_option).isChecked = false
                rootView.findViewById<TextView>(R.id.dfu_load_from_server_desc).isActivated = false
                rootView.findViewById<TextView>(R.id.dfu_load_from_assets_desc).isActivated = false
            } else {
                rootView.findViewById<TextView>(R.id.dfu_load_from_files_desc).isActivated = false
            }
        }
        // Tapping the file row selects that source and opens a system chooser for any content
        // type. The result goes to the activity under the request code from dfuDevice. When that
        // code is null no chooser opens, but the option stays checked.
        rootView.findViewById<RelativeLayout>(R.id.dfu_load_from_files_layout)
            .setOnClickListener {
                rootView.findViewById<RadioButton>(R.id.dfu_load_from_files_option).isChecked = true
                val activity = requireActivity()
                dfuDevice.openFileActionId()?.let { requestCode ->
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "*/*"
                    activity.startActivityForResult(Intent.createChooser(intent, strSelectHdv), requestCode)
                }
            }
        // The whole row works as the tap target. Checking the radio runs its listener, which
        // clears the other sources.
        rootView.findViewById<RelativeLayout>(R.id.dfu_load_from_assets_layout)
            .setOnClickListener {
                rootView.findViewById<RadioButton>(R.id.dfu_load_from_assets_option).isChecked = true
            }
        rootView.findViewById<RelativeLayout>(R.id.dfu_load_from_server_layout)
            .setOnClickListener {
                rootView.findViewById<RadioButton>(R.id.dfu_load_from_server_option).isChecked = true
            }
        rootView.findViewById<Button>(R.id.dfu_exit_dfu_mode).setOnClickListener {
            presenter.fromDFUMode()
        }

        rootView.findViewById<Button>(R.id.dfu_enter_dfu_mode).setOnClickListener {
            presenter.toDFUMode()
        }

        // Confirms that the source reported by getOption really is checked. getOption falls back
        // to server when nothing is checked, so with no selection this yields false and only the
        // unable-to-update message is shown.
        rootView.findViewById<Button>(R.id.dfu_update_firmware).setOnClickListener {
            val option = getOption()
            val allowUpdate = when (option) {
                DFUContract.OPTION_SERVER -> {
                    rootView.findViewById<RadioButton>(R.id.dfu_load_from_server_option).isChecked
                            && rootView.findViewById<RadioButton>(R.id.dfu_load_from_server_option).isChecked
                }
                DFUContract.OPTION_ASSETS -> {
                    rootView.findViewById<RadioButton>(R.id.dfu_load_from_assets_option).isChecked
                            && rootView.findViewById<RadioButton>(R.id.dfu_load_from_assets_option).isChecked
                }
                DFUContract.OPTION_FILES -> {
                    rootView.findViewById<RadioButton>(R.id.dfu_load_from_files_option).isChecked
                            && rootView.findViewById<RadioButton>(R.id.dfu_load_from_files_option).isChecked
                }
                else -> {
                    false
                }
            }
            if (allowUpdate.not()) {
                activity?.also {
                    it.longMessage(strUnableToApplyUpdateOption)
                }
            } else if (option == DFUContract.OPTION_FILES && !presenter.hasFirmwareFileSet()) {
                activity?.also {
                    it.longMessage(strSelectFirmwareFileFirst)
                }
            } else {
                showRebootUpdateDialog(option)
            }
        }

        rootView.findViewById<MotionDispatcherSwipeRefreshLayout>(R.id.dfu_swipe_container)
            .setOnRefreshListener(this)
        rootView.findViewById<LinearLayout>(R.id.dfu_changelog_layout)
            .setOnClickListener {
                // The row is visible only when setAvailableServerVersion saw a description URL.
                // The null check still skips the call if the URL is missing now. showChangelog is
                // the view method that displays an HTML page.
                presenter.remoteVersionInfo.descriptionUrl?.also {
                    presenter.createDescription(it)
                }
            }
    }

    /**
     * A hidden fragment still receives onResume, so it subscribes only when visible.
     * onHiddenChanged subscribes when the fragment is shown later.
     */
    override fun onResume() {
        super.onResume()
        if (isVisible) {
            presenter.subscribe()
        }
    }

    /**
     * Unsubscribes on every pause, visible or not, so subscribe and unsubscribe may each be called
     * when already in that state.
     */
    override fun onPause() {
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Forwarded so the child state fragment follows the same hide/show changes.
        stateFragment.onHiddenChanged(hidden)
        if (hidden) {
            // This can run before onCreateView has created the presenter, hence the guard on both
            // branches.
            if (this::presenter.isInitialized) {
                presenter.unsubscribe()
            }
        } else if (this::presenter.isInitialized) {
            presenter.subscribe()
        }
        super.onHiddenChanged(hidden)
    }

    override fun onDestroy() {
        // Assumes onCreateView ran. If the view was never created, presenter is uninitialized and
        // this throws.
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onRefresh() {
        // The spinner is cleared at once instead of waiting for the version request to finish; the
        // result arrives later through the view methods.
        presenter.updateVersionInfo(false)
        rootView.findViewById<MotionDispatcherSwipeRefreshLayout>(R.id.dfu_swipe_container)
            .isRefreshing = false
    }

    //H E L P
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The item comes from the shared help menu, and its icon is replaced with the injected
        // help icon.
        inflater.inflate(R.menu.menu_help, menu)
        val item = menu.findItem(R.id.help_menu)
        item.setIcon(icons.help)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.help_menu -> {
                activity?.also {
                    // Opens the documentation page whose key is HELP_PAGE; the item counts as
                    // handled even when no activity is attached.
                    docWebDialogManager.showWebViewDialog(it, HELP_PAGE)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
    //-H E L P

    //I N T E R F A C E

    override fun setDeviceVersion(deviceVersion: String, inDFU: Boolean) {
        // MessageFormat fills argument {0} of the pattern, and single quotes in the pattern act as
        // escape characters. Only the version string is used here.
        rootView.findViewById<TextView>(R.id.dfu_fmv_version).text =
            MessageFormat.format(strConnectedDeviceVersionPattern, deviceVersion)
    }

    override fun setAvailableServerVersion(availableVersion: DFUContract.RemoteVersionInfo) {
        rootView.findViewById<TextView>(R.id.dfu_available_fmv_version).text =
                MessageFormat.format(strAvailableDeviceVersionPattern, availableVersion.remoteVersionString)
        // The changelog row needs both an available version and a URL. For example, available true
        // with a null URL hides the row, and available false hides it whatever the URL.
        if (availableVersion.available) {
            rootView.findViewById<LinearLayout>(R.id.dfu_changelog_layout)
                    .visibility = if (availableVersion.descriptionUrl == null) View.GONE else View.VISIBLE
        } else {
            rootView.findViewById<LinearLayout>(R.id.dfu_changelog_layout)
                    .visibility = View.GONE
        }
    }

    /**
     * For each source, the radio button, its row and its description are switched together.
     */
    override fun setFirmwareOptions(options: DFUContract.FirmwareOptions) {
        rootView.findViewById<RadioButton>(R.id.dfu_load_from_server_option)
            .isEnabled = options.remoteEnabled
        rootView.findViewById<RelativeLayout>(R.id.dfu_load_from_server_layout)
            .isEnabled = options.remoteEnabled
        rootView.findViewById<TextView>(R.id.dfu_load_from_server_desc)
            .isEnabled = options.remoteEnabled
        rootView.findViewById<RadioButton>(R.id.dfu_load_from_assets_option)
            .isEnabled = options.assetsEnabled
        rootView.findViewById<RelativeLayout>(R.id.dfu_load_from_assets_layout)
            .isEnabled = options.assetsEnabled
        rootView.findViewById<TextView>(R.id.dfu_load_from_assets_desc)
            .isEnabled = options.assetsEnabled
        rootView.findViewById<RadioButton>(R.id.dfu_load_from_files_option)
            .isEnabled = options.filesystemEnabled
        rootView.findViewById<RelativeLayout>(R.id.dfu_load_from_files_layout)
            .isEnabled = options.filesystemEnabled
        rootView.findViewById<TextView>(R.id.dfu_load_from_files_desc)
            .isEnabled = options.filesystemEnabled
        //Default option
        rootView.findViewById<RadioButton>(R.id.dfu_load_from_server_option).isChecked =
            options.remoteEnabled && !rootView.findViewById<RadioButton>(R.id.dfu_load_from_assets_option).isChecked &&
                    !rootView.findViewById<RadioButton>(R.id.dfu_load_from_files_option).isChecked
    }

    override fun setModel(model: DFULiveData.UIState) {
        // Restores the saved choice, and an unknown value falls back to server. Checking a button
        // fires its listener, which clears the others.
        when (model.option) {
            DFUContract.OPTION_SERVER -> rootView.findViewById<RadioButton>(R.id.dfu_load_from_server_option).isChecked = true
            DFUContract.OPTION_ASSETS -> rootView.findViewById<RadioButton>(R.id.dfu_load_from_assets_option).isChecked = true
            DFUContract.OPTION_FILES -> rootView.findViewById<RadioButton>(R.id.dfu_load_from_files_option).isChecked = true
            else -> rootView.findViewById<RadioButton>(R.id.dfu_load_from_server_option).isChecked = true
        }
        // The name is shown only when both the file and its data URI are present; otherwise the
        // prompt text is restored. Any failure while reading the name shows the failure text
        // instead of crashing.
        model.firmwareFile?.data?.let { uri ->
            try {
                rootView.findViewById<TextView>(R.id.dfu_selected_file).text =
                    SAFUtils.getFileName(uri, requireContext())
            } catch (t: Throwable) {
                rootView.findViewById<TextView>(R.id.dfu_selected_file).text =
                    strFailedToGetFirmwareFilename
            }
        } ?: run {
            rootView.findViewById<TextView>(R.id.dfu_selected_file).text = strSelectFirmwareFile
        }
    }

    // 0 - server, 1 - assets, 2 - files; server is also reported when nothing is checked
    override fun getOption(): Int {
        // Buttons are checked in the order server, assets, files, and the first checked one wins.
        return if (rootView.findViewById<RadioButton>(R.id.dfu_load_from_server_option).isChecked) {
            DFUContract.OPTION_SERVER
        } else if (rootView.findViewById<RadioButton>(R.id.dfu_load_from_assets_option).isChecked) {
            DFUContract.OPTION_ASSETS
        } else if (rootView.findViewById<RadioButton>(R.id.dfu_load_from_files_option).isChecked) {
            DFUContract.OPTION_FILES
        } else { DFUContract.OPTION_SERVER }
    }

    override fun setUpdateNotNeeded(notNeeded: Boolean) {
        // Shows or hides the note that no update is needed.
        rootView.findViewById<EllipsizedTextView>(R.id.dfu_fmv_update_not_needed)
                .visibility = if (notNeeded) View.VISIBLE else View.GONE
    }

    override fun getDFUDevice(): DFUDevice {
        return dfuDevice
    }

    /**
     * The presenter may call this again to swap the device, and onCreateView calls it before any
     * listeners exist.
     */
    override fun setDFUDevice(dfuDevice: DFUDevice) {
        this.dfuDevice = dfuDevice
        // Shows the name of the firmware bundled for this device, or the unknown text when there
        // is none.
        rootView.findViewById<TextView>(R.id.dfu_available_fmv_version_assets)
                .text = MessageFormat.format(strAvailableDeviceVersionPattern,
                dfuDevice.assetsFirmware()?.firmwareName ?: strUnknown)
        // Starting value only: disabled for NULLDevice and UnknownDevice. setUpdateButtonEnabled
        // can override it later.
        rootView.findViewById<Button>(R.id.dfu_update_firmware).isEnabled =
                dfuDevice !is DFUDevice.NULLDevice && dfuDevice !is DFUDevice.UnknownDevice
    }

    /**
     * Shows the HTML page in a cancelable dialog whose single button just dismisses it. Links are
     * handled by the injected documentation web client. Nothing is shown when the fragment has no
     * activity.
     */
    override fun showChangelog(htmlPage: String) {
        activity?.also { activity ->
            activity.showWebViewDialogWithHTML(
                    htmlPage,
                    isCancelable = true,
                    closeDialogClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                    positiveButton = strChangelogButton,
                    webViewClient = webClient
            )
        }
    }

    override fun setLeaveDFUEnabled(enabled: Boolean) {
        rootView.findViewById<Button>(R.id.dfu_exit_dfu_mode).isEnabled = enabled
    }

    override fun setEnterDFUEnabled(enabled: Boolean) {
        rootView.findViewById<Button>(R.id.dfu_enter_dfu_mode).isEnabled = enabled
    }

    override fun setUpdateButtonEnabled(enabled: Boolean) {
        rootView.findViewById<Button>(R.id.dfu_update_firmware).isEnabled = enabled
    }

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
        // NOP
    }

    override fun showSomethingWrongDialog() {
        // Shown only while the host activity is resumed, so a call made while it is paused drops
        // the warning.
        if (activity?.lifecycle?.currentState == Lifecycle.State.RESUMED) {
            somethingWrongAlertDialog = activity?.showAlertDialog(
                strSomethingWrongTitle,
                icons.alertIcon,
                true,
                message = strSomethingWrongMessage,
                dialogBackgroundId = R.drawable.ikey_dialog_background,
                positiveButton = strOk
            )
        }
    }

    override fun dismissSomethingWrongDialog() {
        // Uses the same resumed check, so a dismiss request arriving while paused leaves the
        // dialog open.
        if (activity?.lifecycle?.currentState == Lifecycle.State.RESUMED) {
            somethingWrongAlertDialog?.dismiss()
        }
    }

    override fun setExtendedOptionVisibility(isVisible: Boolean) {
        // Same target as the initial visibility in onCreateView; called by the settings observer,
        // so the button follows the extended option live.
        rootView.findViewById<Button>(R.id.dfu_enter_dfu_mode).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun removeInternalFragments() {
        //NOP
    }

    private fun showRebootUpdateDialog(option: Int) {
        // Throws if the fragment is detached. This is reached only from the update button's click
        // handler.
        val activity = requireActivity()
        val messageBuilder = StringBuilder()
        // The reboot warning is added only when the device is known and not in the bootloader. A
        // null device makes the comparison false, so no warning is added.
        if (presenter.device?.inBootloader == false) {
            messageBuilder.append("$strRebootWarning\n\n")
        }
        // The rest of the message, and the dialog title below, come from the current DFUDevice
        // variant.
        messageBuilder.append(dfuDevice.updateDialogMessage())
        activity.showAlertDialog(
            dfuDevice.updateDialogTitle(),
            icons.alertIcon,
            isCancelable = true,
            message = messageBuilder.toString(),
            dialogBackgroundId = R.drawable.ikey_dialog_background,
            positiveButton = strStartUpdate,
            positiveClick = DialogInterface.OnClickListener { _, _ -> presenter.updateFirmware(option) },
            neutralButton = strCancel
        )
    }


    override fun onBackPressed() {
        // Back navigation leaves this screen for the scanner screen instead of popping the back
        // stack.
        showScannerFragment()
    }

    override fun provideFragmentTitle(): String = strTitle

    companion object {
        /**
         * Key passed to docWebDialogManager to choose the help page.
         */
        const val HELP_PAGE = "dfu"
    }
}
