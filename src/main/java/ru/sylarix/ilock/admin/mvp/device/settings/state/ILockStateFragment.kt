/*
 * Shows the device's input and output state as text on one screen, and lets the user ask for a
 * fresh reading. onCreateView injects the logger and inflates the layout, then onViewCreated
 * creates the presenter and connects the update button to it. The presenter subscription follows
 * visibility: it starts in onResume or when the fragment is shown, and stops in onPause or when
 * the fragment is hidden. The presenter sends either null, which shows a placeholder, or a model
 * whose fields are turned into text from lazily loaded string resources.
 */
package ru.sylarix.ilock.admin.mvp.device.settings.state

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.io.File
import java.text.MessageFormat
import java.util.Formatter
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.frag_io_state.view.*
import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.model.DeviceIOStateLiveData
import ru.sylarix.ilock.admin.mvp.ILockBaseFragment
import ru.sylarix.ilock.util.extension.hexString0x
import ru.sylarix.ilock.util.log.ILogger

/**
 * Фрагмент с информацией о состояниях и сенсорах/сигналах iLOCK-а.
 */
class ILockStateFragment : ILockBaseFragment(), ILockStateContract.View {

    /**
     * Filled by the injection in onCreateView, and used by setViewState to log each non-null
     * state.
     */
    @Inject
    lateinit var l: ILogger

    /**
     * Assigned only in onViewCreated, so any callback that uses it must run after the view has
     * been created.
     */
    internal lateinit var presenter: ILockStateContract.Presenter
    /**
     * Kept so that setViewState and setUpdateButtonEnabled can reach the child views through the
     * synthetic accessors.
     */
    private lateinit var rootView: View

    /**
     * Resolved on first use, not at construction, because getString needs the fragment to be
     * attached to a context. The pattern receives the formatted memory code as argument {0}.
     */
    private val strMemOkPattern : String
            by lazy { getString(R.string.io_state_code_ok) }
    private val strMemErrorPattern : String
            by lazy { getString(R.string.io_state_code_error) }

    private val strOpened : String by lazy { getString(R.string.io_state_opened) }
    private val strClosed : String by lazy { getString(R.string.io_state_closed) }
    private val strVoltage : String by lazy { getString(R.string.io_state_voltage) }
    private val strTitle : String by lazy { getString(R.string.io_title) }

    private val strContactOn : String by lazy { getString(R.string.io_contact_on) }
    private val strContactOff : String by lazy { getString(R.string.io_contact_off) }

    private val strPressed : String by lazy { getString(R.string.io_button_on) }
    private val strNotPressed : String by lazy { getString(R.string.io_button_off) }

    private val strDSOpened : String by lazy { getString(R.string.io_ds_on) }
    private val strDSClosed : String by lazy { getString(R.string.io_ds_off) }

    private val strOpenedCollectorOn : String by lazy { getString(R.string.io_opened_collector_out_on) }
    private val strOpenedCollectorOff : String by lazy { getString(R.string.io_opened_collector_out_off) }

    private val strLedOn : String by lazy { getString(R.string.io_led_on) }
    private val strLedOff : String by lazy { getString(R.string.io_led_off) }

    private val strDoorSignalOn : String by lazy { getString(R.string.io_door_opened_out_on) }
    private val strDoorSignalOff : String by lazy { getString(R.string.io_door_opened_out_off) }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (requireActivity().application as ILockAdminApplication).iLockUsrComponent().inject(this)
        // Assigned before setViewState(null) below, which reads rootView to show the placeholder
        // and hide the scroll view.
        rootView = inflater.inflate(R.layout.frag_io_state, container, false)
        setHasOptionsMenu(true)
        setViewState(null)
        return rootView
    }

    //
    //  Lifecycle
    //

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = ILockStatePresenter().attach(this)

        rootView.frag_io_state_get_button.setOnClickListener {
            presenter.requestViewStateUpdate()
        }
    }

    override fun onResume() {
        super.onResume()
        // Brings the flag in line with the real hidden state, so a later onHiddenChanged with the
        // same value is ignored and does not subscribe twice.
        hidden = isHidden
        if (!isHidden)
            presenter.subscribe()
    }

    override fun onPause() {
        super.onPause()
        // Unsubscribes even if hiding has already done so. The hidden flag is left unchanged here
        // and is set again in the next onResume.
        presenter.unsubscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDestroy can run for a fragment whose view was never created, and in that case
        // presenter was never assigned.
        if (this::presenter.isInitialized) {
            presenter.onDestroy()
        }
    }

    /**
     * Holds the last value seen by onHiddenChanged, or the fragment's state at onResume. Starting
     * at true means a first "shown" callback before onResume subscribes.
     */
    private var hidden = true

    override fun onHiddenChanged(hidden: Boolean) {
        // Skips repeated notifications, so subscribe and unsubscribe alternate instead of
        // stacking.
        if (this.hidden == hidden)
            return // already in this state
        this.hidden = hidden
        super.onHiddenChanged(hidden)
        if (hidden) {
            presenter.unsubscribe()
        } else {
            presenter.subscribe()
        }
    }

    //
    // View
    //
    override fun setViewState(state: DeviceIOStateLiveData.Model?) {
        if (state == null) {
            rootView.frag_io_state_gag.visibility = View.VISIBLE
            rootView.frag_io_state_scroll_viw.visibility = View.GONE
        } else {
            rootView.frag_io_state_gag.visibility = View.GONE
            rootView.frag_io_state_scroll_viw.visibility = View.VISIBLE

            rootView.frag_io_state_mem_state.text =
                    if (state.memState) {
                        // Masking with 0xff keeps only the low byte, so a code of -2 becomes 254
                        // before hex formatting.
                        MessageFormat.format(strMemOkPattern, state.memCode.toInt().and(0xff).hexString0x())
                    } else {
                        MessageFormat.format(strMemErrorPattern, state.memCode.toInt().and(0xff).hexString0x())
                    }

            rootView.frag_io_state_door_state.text = if (state.doorIsOpened) strOpened else strClosed
            // Adds 0.5 before formatting to two decimals in the default locale. For example, 11.87
            // is shown as 12.37, with the locale's decimal separator.
            rootView.frag_io_state_voltage.text = MessageFormat.format(strVoltage, Formatter(Locale.getDefault()).format("%.2f", state.voltageInputValue + 0.5f))

            rootView.frag_io_state_button_pressed.text = if (state.buttonPressed) strPressed else strNotPressed

            rootView.frag_io_state_door_sensor.text = if (state.doorSensor) strDSOpened else strDSClosed

            rootView.frag_io_state_tm.text = if (state.tmIn) strContactOn else strContactOff

            rootView.frag_io_state_wiegand0.text = if (state.wiegandData0) strContactOn else strContactOff

            rootView.frag_io_state_wiegand1.text = if (state.wiegandData1) strContactOn else strContactOff

            rootView.frag_io_state_opened_collector.text = if (state.openedCollector) strOpenedCollectorOn else strOpenedCollectorOff

            // The text is chosen on the negated flag, so ledState false shows the "on" string and
            // true shows the "off" string.
            rootView.frag_io_state_led.text = if (!state.ledState) strLedOn else strLedOff

            rootView.frag_io_open_door_led.text = if (state.doorIsOpenedState) strDoorSignalOn else strDoorSignalOff

            l.i("Device state: $state")
        }
    }

    /**
     * Changes only whether the update button is enabled; the displayed state is left untouched.
     */
    override fun setUpdateButtonEnabled(enabled: Boolean) {
        rootView.frag_io_state_get_button.isEnabled = enabled
    }

    //
    //  Activity's fragment controller callbacks
    //

    override fun provideFragmentTitle() = strTitle

    /**
     * Back navigation is passed to showIlockSettingsFragment.
     */
    override fun onBackPressed() {
        showIlockSettingsFragment()
    }

    override fun removeInternalFragments() {}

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
