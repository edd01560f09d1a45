/*
 * Shows and edits a lock's settings, wiring each switch, the open-time field and the impulse
 * spinner so that a user change asks the presenter to re-read the form through viewToSettings. The
 * presenter pushes device data back through setViewFromSettings and the other setters. The
 * presenter is created in onViewCreated and subscribed only while the fragment is both resumed and
 * not hidden, with unsubscribe in onPause or when it is hidden. Control enabling goes through a
 * LiveData flag observed over the same window, so the last value given to enableControls is
 * applied once the fragment is shown again. Rows also copy the device ID or packet text to the
 * clipboard and open the note, password, reset and firmware screens.
 */
package ru.sylarix.ilock.admin.mvp.device.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.io.File
import java.text.MessageFormat
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.android.synthetic.main.frag_device_settings.view.*
import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.device.AdminProtocol
import ru.sylarix.ilock.admin.mvp.ILockBaseFragment
import ru.sylarix.ilock.admin.mvp.device.settings.defaults.ILockResetDialogFragment
import ru.sylarix.ilock.admin.mvp.device.settings.note.ILockNoteDialogFragment
import ru.sylarix.ilock.admin.mvp.device.settings.password.ILockPasswordDialogFragment
import ru.sylarix.ilock.util.DocWebDialogManager
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.shortMessage
import ru.sylarix.ilock.util.log.ILogger
import ru.sylarix.ilock.view.ILockCommonIcons

/**
 * Device settings.
 */

class ILockSettingsFragment : ILockBaseFragment(), ILockSettingsContract.View {

    @Inject
    lateinit var l: ILogger

    /**
     * Filled by injection in onCreateView, so it must not be read before that method runs; it
     * supplies every row icon and the help menu icon.
     */
    @Inject
    lateinit var icons: ILockCommonIcons

    @Inject
    lateinit var docWebDialogManager: DocWebDialogManager

    /**
     * The inflated layout used for all later view lookups; every setter assumes onCreateView has
     * already run, since reading an unset lateinit property throws.
     */
    private lateinit var rootView: View
    /**
     * Assigned in onViewCreated; listeners that can fire before that point check isInitialized
     * first.
     */
    private lateinit var presenter: ILockSettingsContract.Presenter
    /**
     * This mirrors the value last passed to onHiddenChanged, or the fragment's state at onResume,
     * so that repeated notifications can be detected.
     */
    private var hidden = true

    /**
     * The strings are lazy so getString runs only on first use, after the fragment has a context;
     * these two patterns are MessageFormat templates filled in setPacketBytesAndBits.
     */
    private val strBytesPattern by lazy { getString(R.string.dfs_packet_bytes_title_pattern) }
    private val strBitsPattern by lazy { getString(R.string.dfs_packet_bytes_description_pattern) }
    private val strClipIlockIdTitle by lazy { getString(R.string.dfs_clipboard_ilock_id_title) }
    private val strClipIlockIdToast by lazy { getString(R.string.dfs_clipboard_ilock_id_toast) }
    private val strClipSettingsPacketTitle by lazy { getString(R.string.dfs_clipboard_packet_bytes_and_bits_title) }
    private val strClipSettingsPacketToast by lazy { getString(R.string.dfs_clipboard_packet_bytes_and_bits_toast) }
    private val strTitle by lazy { getString(R.string.st_settings) }

    /**
     * Enabled state for the form controls; starting at false keeps them disabled until the
     * presenter calls enableControls(true).
     */
    private val overallViewEnabled: MutableLiveData<Boolean> = MutableLiveData(false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val app = requireActivity()
                .application as ILockAdminApplication
        // Injection must come before the icon lookups below, because the injected fields are
        // lateinit.
        app.iLockUsrComponent().inject(this)
        rootView = inflater.inflate(R.layout.frag_device_settings, container, false)

        // Without this flag onCreateOptionsMenu is not called and the help item never appears.
        setHasOptionsMenu(true)

        rootView.frag_devs_warning_icon.setImageDrawable(icons.getAlertIcon())
        rootView.frag_devs_device_id_icon.setImageDrawable(icons.getIdIcon())
        rootView.frag_devs_device_id_action_icon_copy_to_buffer.setImageDrawable(icons.getCopyIcon())
        rootView.frag_devs_fmw_version_icon.setImageDrawable(icons.getInformationIcon())
        rootView.frag_devs_fmw_version_icon_update.setImageDrawable(icons.getChevronRightIcon())
        rootView.frag_devs_device_note_icon.setImageDrawable(icons.getNoteIcon())
        rootView.frag_devs_device_note_icon_update.setImageDrawable(icons.getChevronRightIcon())
        rootView.frag_devs_device_pwd_icon.setImageDrawable(icons.getKeyInactiveIcon())
        rootView.frag_devs_device_pwd_icon_update.setImageDrawable(icons.getChevronRightIcon())
        rootView.frag_devs_device_reset_icon.setImageDrawable(icons.getResetSettingsIcon())
        rootView.frag_devs_device_reset_icon_update.setImageDrawable(icons.getChevronRightIcon())
        rootView.frag_devs_bytes_and_bits_icon.setImageDrawable(icons.getInformationIcon())
        rootView.frag_devs_bytes_and_bits_icon_copy_to_buffer.setImageDrawable(icons.getCopyIcon())
        rootView.frag_devs_device_io_icon.setImageDrawable(icons.getMemIcon())
        rootView.frag_devs_device_io_icon_go.setImageDrawable(icons.getChevronRightIcon())

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Start with the warning panel shown and the settings hidden until the presenter reports a
        // connection through setNoConnection(false).
        setNoConnection(true)

        rootView.frag_devs_open_collector_impulse_selector.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner can report a selection before the presenter is attached further
                // down, so the call is skipped until then.
                if (this@ILockSettingsFragment::presenter.isInitialized) {
                    presenter.updateSettingsDataFromUI()
                }
            }
        }

        // The default mode is while-door-opened, the same position setViewFromSettings picks when
        // portCollectorImpulse is true.
        rootView.frag_devs_open_collector_impulse_selector.setSelection(COL_IMPULSE_WHILE_DOOR_OPENED, false)
        // The presenter exists only from here on, and the listeners registered after this call it
        // without checking, so they must stay below this assignment.
        presenter = ILockSettingsPresenter().attach(this)

        rootView.frag_devs_load_from_device_btn.setOnClickListener { presenter.onLoadClick() }
        rootView.frag_devs_save_to_device_btn.setOnClickListener { presenter.onSaveClick() }

        //open door time field restrictions
        rootView.frag_devs_open_door_time_et.addTextChangedListener(object : TextWatcher {
            private val ALLOWED_SYMBOLS = "0123456789".toCharArray()
            // Guards against re-entry: s.replace below fires afterTextChanged again on this same
            // watcher, and the flag makes that nested call return at once.
            val lock = AtomicBoolean(false)

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s == null) return
                if (lock.get()) return

                lock.set(true)

                // Keeps only digits, so pasted text like "a5b" becomes "5".
                val chars = StringBuilder()
                for (c in s.toString()) {
                    if (ALLOWED_SYMBOLS.contains(c)) {
                        chars.append(c)
                    }
                }
                // Empty input parses as 0 and is then raised to 1; the result is clamped to
                // 1..255, so "300" becomes "255" and "0" becomes "1".
                var newVal = if(chars.length == 0) 0 else Integer.parseInt(chars.toString())
                if (newVal > 255) newVal = 255
                if (newVal < 1) newVal = 1
                // The field is always rewritten, even when the number did not change, which also
                // strips leading zeros: "007" becomes "7".
                s.replace(0, s.length, newVal.toString())

                lock.set(false)
            }
        })

        // Switches report changes through click listeners, so setting isChecked from
        // setViewFromSettings does not call back into the presenter.
        rootView.frag_devs_collect_switch.setOnClickListener { presenter.updateSettingsDataFromUI() }
        rootView.frag_devs_wiegand_switch.setOnClickListener { presenter.updateSettingsDataFromUI() }
        // The time field notifies the presenter on click and on any focus change, gained or lost;
        // typing alone runs only the clamping watcher.
        rootView.frag_devs_open_door_time_et.setOnClickListener { presenter.updateSettingsDataFromUI() }
        rootView.frag_devs_open_door_time_et.setOnFocusChangeListener { _, _ -> presenter.updateSettingsDataFromUI() }
        rootView.frag_devs_collector_inversion_switch.setOnClickListener { presenter.updateSettingsDataFromUI() }
        rootView.frag_devs_led_inversion_switch.setOnClickListener { presenter.updateSettingsDataFromUI() }
        rootView.frag_devs_closed_door_sensor_switch.setOnClickListener { presenter.updateSettingsDataFromUI() }
        rootView.frag_devs_beep_switch.setOnClickListener { presenter.updateSettingsDataFromUI() }
        rootView.frag_devs_inversion_mode_switch.setOnClickListener { presenter.updateSettingsDataFromUI() }
        rootView.frag_devs_trigger_mode_switch.setOnClickListener { presenter.updateSettingsDataFromUI() }
        rootView.frag_devs_user_auth_switch.setOnClickListener { presenter.updateSettingsDataFromUI() }
        rootView.frag_devs_user_show_read_key_switch.setOnClickListener { presenter.updateSettingsDataFromUI() }
        rootView.frag_devs_allow_ignore_pass_on_pins_shorten.setOnClickListener { presenter.updateSettingsDataFromUI() }

        rootView.frag_devs_device_io_layout.setOnClickListener { showStateFragment() }

        // Copies whatever device ID text setDeviceUID last put on screen.
        rootView.frag_devs_device_id_layout.setOnClickListener {
            copySomethingToClipboard(
                    toCopy = rootView.frag_devs_device_id_description.text.toString(),
                    title = strClipIlockIdTitle,
                    toast = strClipIlockIdToast
            )
        }
        rootView.frag_devs_fmw_version_layout.setOnClickListener {
            // If activity() returns null the click does nothing.
            activity()?.showDFUFragment()
        }
        rootView.frag_devs_device_note_layout.setOnClickListener {
            // Dialogs are shown on the child fragment manager, tagged with their class name.
            ILockNoteDialogFragment().let { it.show(childFragmentManager, it.javaClass.simpleName) }
        }
        rootView.frag_devs_device_pwd_layout.setOnClickListener {
            ILockPasswordDialogFragment().let { it.show(childFragmentManager, it.javaClass.simpleName) }
        }

        rootView.frag_devs_device_reset_layout.setOnClickListener {
            ILockResetDialogFragment().let { it.show(childFragmentManager, it.javaClass.simpleName) }
        }
        rootView.frag_devs_bytes_and_bits_layout.setOnClickListener {
            // Copies the two formatted lines as shown on screen, title first and description
            // second, separated by a newline.
            copySomethingToClipboard(
                    toCopy = StringBuilder()
                            .append(rootView.frag_devs_bytes_and_bits_title.text)
                            .append('\n')
                            .append(rootView.frag_devs_bytes_and_bits_description.text)
                            .toString(),
                    title = strClipSettingsPacketTitle,
                    toast = strClipSettingsPacketToast
            )
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Repeated calls with the same value are ignored. hidden starts as true and onResume sets
        // it to the fragment's state, so only a change subscribes or unsubscribes.
        if (this.hidden == hidden) return
        this.hidden = hidden
        super.onHiddenChanged(hidden)

        // This matches the work done in onPause and onResume, so a hidden fragment keeps no
        // subscription even while it is resumed.
        if (this.hidden) {
            stopCompositeSwitchStateObservation()
            presenter.unsubscribe()
        } else {
            observeCompositeSwitchState()
            presenter.subscribe()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resyncs the hidden field, so a later onHiddenChanged call that repeats the current state
        // is ignored.
        hidden = isHidden
        if (!isHidden) {
            observeCompositeSwitchState()
            presenter.subscribe()
        }
    }

    override fun onPause() {
        // Runs whether or not the fragment is hidden, so it can repeat a teardown onHiddenChanged
        // has already done.
        super.onPause()
        stopCompositeSwitchStateObservation()
        presenter.unsubscribe()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_help, menu)
        val item = menu.findItem(R.id.help_menu)
        item.setIcon(icons.getHelp())
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.help_menu -> {
                // With no activity the dialog is skipped, yet the item is still reported as
                // handled.
                activity?.let { docWebDialogManager.showWebViewDialog(it, HELP_PAGE) }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun observeCompositeSwitchState() {
        // With the fragment as lifecycle owner, LiveData delivers its current value once the
        // fragment is started, so the controls pick up an enableControls call made while they were
        // not observed.
        overallViewEnabled.observe(this, enableControlsObserver)
    }

    private fun stopCompositeSwitchStateObservation() {
        // Removes every observer tied to this fragment as owner; in this class that is only
        // enableControlsObserver.
        overallViewEnabled.removeObservers(this)
    }

    private fun copySomethingToClipboard(toCopy: String, title: String, toast: String?) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(title, toCopy)
        clipboard.setPrimaryClip(clip)
        // A null toast copies without any message.
        toast?.let { activity.shortMessage(it) }
    }

    /**
     * The two panels are always set opposite to each other: one visible, the other gone.
     */
    override fun setNoConnection(noConnection: Boolean) {
        if (noConnection) {
            rootView.frag_devs_main_layout.visibility = View.GONE
            rootView.frag_devs_warning_layout.visibility = View.VISIBLE
        } else {
            rootView.frag_devs_main_layout.visibility = View.VISIBLE
            rootView.frag_devs_warning_layout.visibility = View.GONE
        }
    }

    override fun enableControls(enabled: Boolean) {
        // Goes through LiveData rather than touching views, so a call made while paused or hidden
        // takes effect when observation resumes.
        overallViewEnabled.value = enabled
    }

    override fun enableSaveButton(enabled: Boolean) {
        rootView.frag_devs_save_to_device_btn.isEnabled = enabled
    }

    override fun setViewFromSettings(settings: AdminProtocol.LockSettings) {
        rootView.frag_devs_collect_switch.isChecked = settings.keyCollect
        rootView.frag_devs_wiegand_switch.isChecked = settings.wiegand
        // setText fires the open-time watcher, so a device value outside 1..255 is shown clamped;
        // for example, 0 appears as 1.
        rootView.frag_devs_open_door_time_et.setText(settings.openTime.toString())
        rootView.frag_devs_collector_inversion_switch.isChecked = settings.portCollectorInversion
        // A changed selection can reach the spinner listener and so call updateSettingsDataFromUI.
        rootView.frag_devs_open_collector_impulse_selector.setSelection(if (settings.portCollectorImpulse) COL_IMPULSE_WHILE_DOOR_OPENED else COL_IMPULSE_1_SEC)
        rootView.frag_devs_led_inversion_switch.isChecked = settings.ledInversion
        rootView.frag_devs_closed_door_sensor_switch.isChecked = settings.doorClosedSensor
        rootView.frag_devs_beep_switch.isChecked = settings.beep
        rootView.frag_devs_inversion_mode_switch.isChecked = settings.lockInversion
        rootView.frag_devs_trigger_mode_switch.isChecked = settings.trigger
        rootView.frag_devs_user_auth_switch.isChecked = settings.userAuth
        rootView.frag_devs_user_show_read_key_switch.isChecked = settings.userShowReadKey
        rootView.frag_devs_allow_ignore_pass_on_pins_shorten.isChecked = settings.allowIgnorePasswordOnShortenPins
    }

    override fun viewToSettings(): AdminProtocol.LockSettings {
        // Arguments are positional, so their order must match the LockSettings constructor; the
        // impulse flag is true only for spinner position COL_IMPULSE_WHILE_DOOR_OPENED. Adding a
        // setting means changing this list, setViewFromSettings and the listeners together.
        return AdminProtocol.LockSettings(
                rootView.frag_devs_collect_switch.isChecked,
                rootView.frag_devs_wiegand_switch.isChecked,
                try {
                    // The watcher normally keeps the field at 1..255, but if the text still fails
                    // to parse the fallback is 1, the watcher's lower bound.
                    rootView.frag_devs_open_door_time_et?.text.toString().toInt()
                } catch (e: NumberFormatException) {
                    1
                },
                rootView.frag_devs_collector_inversion_switch.isChecked,
                rootView.frag_devs_open_collector_impulse_selector.selectedItemPosition == COL_IMPULSE_WHILE_DOOR_OPENED,
                rootView.frag_devs_led_inversion_switch.isChecked,
                rootView.frag_devs_closed_door_sensor_switch.isChecked,
                rootView.frag_devs_beep_switch.isChecked,
                rootView.frag_devs_inversion_mode_switch.isChecked,
                rootView.frag_devs_trigger_mode_switch.isChecked,
                rootView.frag_devs_user_auth_switch.isChecked,
                rootView.frag_devs_user_show_read_key_switch.isChecked,
                rootView.frag_devs_allow_ignore_pass_on_pins_shorten.isChecked
        )
    }

    override fun setDeviceUID(mac: String) {
        rootView.frag_devs_device_id_description.text = mac
    }

    override fun setDeviceFirmwareVersion(version: String, color: Int) {
        // The color comes from the presenter, so this view does no version comparison itself.
        rootView.frag_devs_fmw_version_description.text = version
        rootView.frag_devs_fmw_version_description.setTextColor(color)
    }

    override fun setAboutLockNote(aboutDevice: String) {
        rootView.frag_devs_device_note_icon_description.text = aboutDevice
    }

    override fun enableDeveloperSettings(enabled: Boolean) {
        rootView.frag_devs_developer_settings.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun setPacketBytesAndBits(bytes: String, bits: String) {
        // MessageFormat replaces {0} in each resource pattern; a single quote in a pattern acts as
        // an escape character, so a quote meant to show must be doubled.
        rootView.frag_devs_bytes_and_bits_title.text = MessageFormat.format(strBytesPattern, bytes)
        rootView.frag_devs_bytes_and_bits_description.text = MessageFormat.format(strBitsPattern, bits)
    }

    /**
     * Applies one flag to all form inputs and the load button, but not the save button, which only
     * enableSaveButton toggles.
     */
    private val enableControlsObserver = Observer<Boolean> { enabled ->
        rootView.frag_devs_collect_switch.isEnabled = enabled
        rootView.frag_devs_wiegand_switch.isEnabled = enabled
        rootView.frag_devs_led_inversion_switch.isEnabled = enabled
        rootView.frag_devs_closed_door_sensor_switch.isEnabled = enabled
        rootView.frag_devs_beep_switch.isEnabled = enabled
        rootView.frag_devs_inversion_mode_switch.isEnabled = enabled
        rootView.frag_devs_user_auth_switch.isEnabled = enabled
        rootView.frag_devs_user_show_read_key_switch.isEnabled = enabled
        rootView.frag_devs_load_from_device_btn.isEnabled = enabled
        rootView.frag_devs_allow_ignore_pass_on_pins_shorten.isEnabled = enabled
        rootView.frag_devs_trigger_mode_switch.isEnabled = enabled
        rootView.frag_devs_collector_inversion_switch.isEnabled = enabled
        rootView.frag_devs_open_door_time_et.isEnabled = enabled
        rootView.frag_devs_open_collector_impulse_selector.isEnabled = enabled
    }

    override fun onBackPressed() {
        showScannerFragment()
    }

    override fun saveFile(fileToSave: File, requestCode: Int, filename: String?, mimeType: String?, savingInProcessMessage: String?, successfullySavedMessage: String?, failedToSaveMessage: String?, abortedByUserMessage: String?) {
    }

    override fun removeInternalFragments() {
    }

    override fun provideFragmentTitle(): String = strTitle

    companion object {
        /**
         * Spinner positions: the adapter's entries must follow this order, since the default
         * selection, setViewFromSettings and viewToSettings all use these indexes.
         */
        const val COL_IMPULSE_WHILE_DOOR_OPENED = 0
        const val COL_IMPULSE_1_SEC = 1

        /**
         * Page key passed to the help web dialog.
         */
        const val HELP_PAGE = "settings"
    }
}
