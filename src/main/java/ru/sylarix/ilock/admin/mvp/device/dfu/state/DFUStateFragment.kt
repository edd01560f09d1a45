/*
 * Shows a firmware update status panel. Its spinner, icon, two text lines and dismiss button are
 * all set from a single DFUViewState. onCreateView inflates the layout and draws a no-connection
 * state, but the presenter is created only in onViewCreated, so callbacks that subscribe or
 * unsubscribe may find it unset. While subscribed, every state the presenter emits goes to
 * renderState. The dismiss button clears the scheduled task, and the info area can open the
 * scanner.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu.state

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import java.io.File
import javax.inject.Inject
import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.ILockBaseFragment
import ru.sylarix.ilock.view.ILockCommonIcons

class DFUStateFragment : ILockBaseFragment(), DFUStateContract.View {

    private lateinit var presenter: DFUStateContract.Presenter

    @Inject
    lateinit var icons: ILockCommonIcons

    private lateinit var rootView: View

    private lateinit var defaultState: DFUViewState

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injection has to run first because icons is read just below, both for the default state
        // and for the dismiss button image.
        ILockAdminApplication.userComponent.inject(this)

        rootView = inflater.inflate(R.layout.dfu_firmware_state, container, false)

        // This is the fallback renderState uses when the presenter has no state yet, so the panel
        // never appears blank.
        defaultState = DFUViewState.NoConnection(requireContext(), icons)

        rootView.findViewById<ImageView>(R.id.dfu_firmware_state_dismiss_button)
            .setImageDrawable(icons.close)

        renderState(defaultState)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter is created here, after the view exists, and onResume and onHiddenChanged
        // rely on it from then on.
        presenter = DFUStatePresenter().attach(this)

        rootView.findViewById<ImageView>(R.id.dfu_firmware_state_dismiss_button)
            .setOnClickListener {
                presenter.dismissUpdateTask()
            }

        rootView.findViewById<LinearLayout>(R.id.dfu_firmware_state_info_layout)
                .setOnClickListener {
                    // The scanner opens when no state exists yet or when the state is
                    // NoConnection. For a connected or scheduled state the inner if yields Unit,
                    // so the elvis branch is skipped and the tap does nothing.
                    presenter.getUIState()?.let { state ->
                        if (state is DFUViewState.NoConnection)
                            showScannerFragment()
                    } ?: showScannerFragment()
                }
    }

    override fun onResume() {
        super.onResume()
        // A fragment hidden by a transaction can still be resumed, so it subscribes only while
        // visible. onHiddenChanged subscribes it later, once it is shown.
        if (isVisible)
            presenter.subscribe()
    }

    override fun onPause() {
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            // onHiddenChanged can arrive before onViewCreated has created the presenter, so both
            // branches check it first.
            if (::presenter.isInitialized)
                presenter.unsubscribe()
        } else if (::presenter.isInitialized) {
            presenter.subscribe()
        }
        super.onHiddenChanged(hidden)
    }

    override fun renderState(dfuState: DFUViewState?) {
        // The presenter emits null until one of its sources fires, and null falls back to the
        // no-connection state.
        val state = dfuState ?: defaultState

        rootView.findViewById<ProgressBar>(R.id.dfu_firmware_state_awaiting_connection).visibility =
                if (state.animateProcess()) View.VISIBLE else View.GONE

        // A state without an icon hides the image view rather than leaving an empty slot.
        rootView.findViewById<ImageView>(R.id.dfu_firmware_state_device_icon).visibility =
                if (state.icon() != null) View.VISIBLE else View.GONE

        rootView.findViewById<ImageView>(R.id.dfu_firmware_state_device_icon)
                .setImageDrawable(state.icon())

        rootView.findViewById<TextView>(R.id.dfu_firmware_state_line_one)
                .text = state.lineOneText()

        rootView.findViewById<TextView>(R.id.dfu_firmware_state_line_two)
                .text = state.lineTwoText()

        rootView.findViewById<ImageView>(R.id.dfu_firmware_state_dismiss_button).visibility =
                if (state.dismissButtonVisibility()) View.VISIBLE else View.GONE

    }

    override fun onBackPressed() {
    }

    override fun removeInternalFragments() {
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
    }
}
