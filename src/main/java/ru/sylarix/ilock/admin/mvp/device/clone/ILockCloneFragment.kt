/*
 * Drives the screen for moving a lock pattern between the device, a file and this phone: it shows
 * what the presenter reports and forwards button presses to it. onCreateView injects dependencies,
 * inflates the layout and sets a no-pattern, disconnected starting state. onViewCreated then
 * creates the presenter and wires the four buttons. The presenter is subscribed only while the
 * fragment is both resumed and not hidden, and it calls back through setUIState, setConnected and
 * requestActionSaveOrSend. Saving and sharing a pattern file go through a three-button dialog.
 */
package ru.sylarix.ilock.admin.mvp.device.clone

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle

import java.io.File

import javax.inject.Inject

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.ILockBaseFragment
import ru.sylarix.ilock.admin.mvp.device.clone.restore.ILockRestoreDialogFragment
import ru.sylarix.ilock.util.DocWebDialogManager
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.shortMessage
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.showAlertDialog
import ru.sylarix.ilock.view.ILockCommonIcons

/**
 * Contract view for the pattern screen; every setter looks its views up again in rootView, so none
 * of them may run before onCreateView has assigned it.
 */
class ILockCloneFragment : ILockBaseFragment(), ILockCloneContract.View {
    /**
     * Filled by the injection in onCreateView; showing help fails if that injection has not run.
     */
    @Inject
    lateinit var docWebDialogManager: DocWebDialogManager

    /**
     * Supplies the alert and help drawables; it must be injected before onCreateView sets the
     * warning icons.
     */
    @Inject
    lateinit var icons: ILockCommonIcons


    /**
     * Created in onViewCreated, so lifecycle callbacks that touch it must come after the view
     * exists.
     */
    private lateinit var presenter: ILockCloneContract.Presenter
    /**
     * getString needs an attached context, so each text is read lazily on first use rather than at
     * construction.
     */
    private val strTitle by lazy { getString(R.string.st_patterns) }
    private val strPatternLoadedFromDevice by lazy { getString(R.string.ip_pattern_loaded_fron_ilock) }
    private val strPatternLoadError by lazy { getString(R.string.ip_pattern_load_error) }
    private val strPatternName by lazy { getString(R.string.ip_pattern_name) }
    private val strCancel by lazy { getString(R.string.cs_cancel) }
    private val strShare by lazy { getString(R.string.sf_share) }
    private val strSave by lazy { getString(R.string.sf_save) }
    private val strSaveOrShareTitle by lazy { getString(R.string.pr_save_title) }
    private val strSaveOrShareMessage by lazy { getString(R.string.pr_save_message) }
    /**
     * Last hidden state passed to the presenter; it starts as true so the first real change always
     * gets through.
     */
    private var hidden = true
    private lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (requireActivity().application as ILockAdminApplication).iLockUsrComponent().inject(this)
        rootView = inflater.inflate(R.layout.frag_patterns, container, false)
        setHasOptionsMenu(true)
        rootView.findViewById<ImageView>(R.id.frag_patterns_warning_icon).setImageDrawable(icons.alertIcon)
        rootView.findViewById<ImageView>(R.id.frag_patterns_control_warning_icon).setImageDrawable(icons.alertIcon)

        // Starting state before any presenter exists: pattern view hidden, only the two load
        // buttons enabled and the connection warning shown.
        setUIState(ILockCloneContract.UIState.NoPattern)
        setConnected(false)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wiring happens here, not in onCreateView, so the click handlers always capture a created
        // presenter.
        presenter = ILockClonePresenter().attach(this)

        rootView.findViewById<Button>(R.id.frag_patterns_load_from_file_btn).setOnClickListener { presenter.requestFileOpen() }
        rootView.findViewById<Button>(R.id.frag_patterns_save_as_btn).setOnClickListener { presenter.saveCurrentPatternToFile() }
        rootView.findViewById<Button>(R.id.frag_patterns_load_to_device_btn).setOnClickListener {
            // Writing to the device goes through a separate dialog fragment owned by
            // childFragmentManager rather than through the presenter.
            val fragment = ILockRestoreDialogFragment()
            fragment.show(childFragmentManager, fragment.javaClass.simpleName)
        }
        rootView.findViewById<Button>(R.id.frag_patterns_load_from_device_btn).setOnClickListener { presenter.loadPatternFromDevice() }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // The hidden field starts as true and onResume sets it to the fragment's state, so a
        // repeated value never subscribes or unsubscribes the presenter twice.
        if (this.hidden == hidden) return
        this.hidden = hidden
        super.onHiddenChanged(hidden)
        // Example: resumed and visible gives hidden false; onHiddenChanged(true) then
        // unsubscribes, and a second onHiddenChanged(true) returns early above.
        if (hidden) {
            presenter.unsubscribe()
        } else {
            presenter.subscribe()
        }
    }

    override fun onResume() {
        super.onResume()
        // Brings the field in line with the real state so a later onHiddenChanged compares against
        // the current value.
        hidden = isHidden
        if (!isHidden) presenter.subscribe()
    }

    override fun onPause() {
        super.onPause()
        // Unsubscribes without touching the hidden field, so onResume resubscribes only if the
        // fragment is still visible.
        presenter.unsubscribe()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_help, menu)
        val help = menu.findItem(R.id.help_menu)
        // The help icon comes from the shared icon set, not from the menu resource.
        help.icon = icons.getHelp()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // The inner return exits the whole function, so a help tap is reported as handled even
            // when no activity is attached.
            item.itemId == R.id.help_menu -> {
                activity?.let {
                    docWebDialogManager.showWebViewDialog(it, HELP_PAGE)
                }
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun setConnected(icConnected: Boolean) {
        // The warning and the control buttons are exclusive: true shows the buttons and hides the
        // warning, false does the reverse.
        rootView.findViewById<RelativeLayout>(R.id.frag_patterns_controls_warning).visibility = if (icConnected) RelativeLayout.GONE else RelativeLayout.VISIBLE
        rootView.findViewById<LinearLayout>(R.id.frag_patterns_controls_buttons).visibility = if (icConnected) LinearLayout.VISIBLE else LinearLayout.GONE
    }

    override fun setUIState(state: ILockCloneContract.UIState) {
        // Each state shows exactly one of the three panels (pattern page, warning, loading) and
        // sets all four buttons, so states never mix.
        when (state) {
            is ILockCloneContract.UIState.PatternLoaded -> {
                // The presenter's HTML is loaded with empty base and history URLs; only this state
                // fills the web view.
                rootView.findViewById<WebView>(R.id.frag_patterns_about_pattern_layout).loadDataWithBaseURL("", state.htmlPatternString, "text/html", "UTF-8", "")
                rootView.findViewById<WebView>(R.id.frag_patterns_about_pattern_layout).visibility = WebView.VISIBLE
                rootView.findViewById<RelativeLayout>(R.id.frag_patterns_warning_layout).visibility = RelativeLayout.GONE
                rootView.findViewById<RelativeLayout>(R.id.frag_patterns_loading_layout).visibility = RelativeLayout.GONE
                rootView.findViewById<Button>(R.id.frag_patterns_load_from_device_btn).isEnabled = true
                rootView.findViewById<Button>(R.id.frag_patterns_load_to_device_btn).isEnabled = true
                rootView.findViewById<Button>(R.id.frag_patterns_load_from_file_btn).isEnabled = true
                rootView.findViewById<Button>(R.id.frag_patterns_save_as_btn).isEnabled = true
            }
            is ILockCloneContract.UIState.NoPattern -> {
                rootView.findViewById<WebView>(R.id.frag_patterns_about_pattern_layout).visibility = WebView.GONE
                rootView.findViewById<RelativeLayout>(R.id.frag_patterns_warning_layout).visibility = RelativeLayout.VISIBLE
                rootView.findViewById<RelativeLayout>(R.id.frag_patterns_loading_layout).visibility = RelativeLayout.GONE
                // With no pattern, writing to the device and saving stay disabled because there is
                // nothing to send or store.
                rootView.findViewById<Button>(R.id.frag_patterns_load_from_device_btn).isEnabled = true
                rootView.findViewById<Button>(R.id.frag_patterns_load_to_device_btn).isEnabled = false
                rootView.findViewById<Button>(R.id.frag_patterns_load_from_file_btn).isEnabled = true
                rootView.findViewById<Button>(R.id.frag_patterns_save_as_btn).isEnabled = false
            }
            is ILockCloneContract.UIState.Loading -> {
                rootView.findViewById<WebView>(R.id.frag_patterns_about_pattern_layout).visibility = WebView.GONE
                rootView.findViewById<RelativeLayout>(R.id.frag_patterns_warning_layout).visibility = RelativeLayout.GONE
                rootView.findViewById<RelativeLayout>(R.id.frag_patterns_loading_layout).visibility = RelativeLayout.VISIBLE
                // While loading every button is disabled, so a second request cannot start until
                // the presenter sets another state.
                rootView.findViewById<Button>(R.id.frag_patterns_load_from_device_btn).isEnabled = false
                rootView.findViewById<Button>(R.id.frag_patterns_load_to_device_btn).isEnabled = false
                rootView.findViewById<Button>(R.id.frag_patterns_load_from_file_btn).isEnabled = false
                rootView.findViewById<Button>(R.id.frag_patterns_save_as_btn).isEnabled = false
            }
        }
    }

    /**
     * Lets the presenter ask if the fragment is fully resumed; started or paused states return
     * false.
     */
    override fun resumed(): Boolean = lifecycle.currentState == Lifecycle.State.RESUMED

    override fun onPatternCreated() {
        requireActivity().shortMessage(strPatternLoadedFromDevice)
    }

    override fun onPatternCreationError() {
        requireActivity().shortMessage(strPatternLoadError)
    }

    /**
     * Offers Save, Share or Cancel for a pattern file; the dialog cannot be dismissed by tapping
     * outside, so one of the three buttons must be chosen.
     */
    override fun requestActionSaveOrSend(file: File) {
        activity()?.showAlertDialog(
                title = strSaveOrShareTitle,
                icon = icons.alertIcon,
                isCancelable = false,
                message = strSaveOrShareMessage,
                dialogBackgroundId = R.drawable.ikey_dialog_background,
                positiveButton = strSave,
                positiveClick = DialogInterface.OnClickListener { dialog, _ ->
                    // 101011 is the request code of the pattern file save
                    saveFile(file, ILockCloneContract.FILE_SAVE_REQUEST_CODE, strPatternName)
                    // The other saveFile parameters take the defaults declared on the contract,
                    // since an override cannot declare its own.
                    dialog.dismiss()
                },
                negativeButton = strCancel,
                negativeClick = DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                },
                neutralButton = strShare,
                neutralClick = DialogInterface.OnClickListener { dialog, _ ->
                    activity?.let { activity ->
                        val share = Intent(Intent.ACTION_SEND)
                        // The receiving app gets read access to the content URI only, because the
                        // file itself is exposed through FileProvider.
                        share.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        share.type = "*/*"

                        // The authority string has to match the provider declared for this app, or
                        // getUriForFile throws.
                        val uri = FileProvider.getUriForFile(
                                activity,
                                "ru.sylarix.ilock.admin.provider",
                                file
                        )
                        share.putExtra(Intent.EXTRA_TEXT, strPatternName)
                        share.putExtra(Intent.EXTRA_STREAM, uri)

                        activity.startActivity(share)
                    }
                    // The dialog is dismissed even when no activity is attached and nothing is
                    // shared.
                    dialog.dismiss()
                }
        )
    }

    override fun onBackPressed() {
        // Back leads to the scanner screen; if activity() returns null the press does nothing.
        activity()?.showScannerFragment()
    }

    override fun provideFragmentTitle(): String = strTitle

    /**
     * Passes every argument unchanged to the host activity's saveFile, which does the actual work.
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
        activity()?.saveFile(
                fileToSave,
                requestCode,
                filename,
                mimeType,
                savingInProcessMessage,
                successfullySavedMessage,
                failedToSaveMessage,
                abortedByUserMessage
        )
    }

    override fun removeInternalFragments() { }

    companion object {
        /**
         * Page key passed to docWebDialogManager when help is chosen from the menu.
         */
        const val HELP_PAGE = "patterns"
    }
}
