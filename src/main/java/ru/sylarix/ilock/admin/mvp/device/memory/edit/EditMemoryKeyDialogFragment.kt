/*
 * Shows a dialog for creating or editing one memory key entered as hex, and sends the result to a
 * presenter. onCreateView injects dependencies, reads the arguments, builds a hex keyboard inside
 * the layout's keyboard container, and chooses the create or edit button set from
 * parameters.isNew. onViewCreated attaches the presenter and wires the buttons to it. onResume and
 * onPause link and unlink the hex input to the keyboard. The presenter calls back onSuccess, which
 * shows a message and closes the dialog, or onError, which shows a message and keeps it open.
 */
package ru.sylarix.ilock.admin.mvp.device.memory.edit

import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment

import com.android.inputmethodservice.KeyboardView

import java.io.File

import javax.inject.Inject

import net.talsaren.ikey.hkb.FixedHexInputEditText
import net.talsaren.ikey.hkb.IKeyHexKeyboard
import net.talsaren.kab.utility.Hex

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.longMessage
import ru.sylarix.ilock.util.extension.toPrettyString
import ru.sylarix.ilock.util.log.ILogger
import ru.sylarix.ilock.view.ILockKeyboardMiniPadTheme

class EditMemoryKeyDialogFragment : DialogFragment(),
        EditMemoryKeyContract.View {

    /**
     * Filled by the inject call at the top of onCreateView, so it must not be used before that
     * call.
     */
    @Inject lateinit var l : ILogger
    private lateinit var rootView : View
    private lateinit var parameters : EditMemoryKeyContract.Parameters
    private lateinit var presenter : EditMemoryKeyContract.Presenter
    private lateinit var hexKb : IKeyHexKeyboard

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injection runs first because the logger on the next line and the error log below both
        // use the injected field.
        getILockApplication().iLockUsrComponent().inject(this)
        l.setTag("FRAG:SNN")

        // Inflated with no parent, so the root view gets no layout params from a container;
        // onStart sizes the dialog window instead.
        rootView = inflater.inflate(R.layout.frag_memory_edit, null)
        parameters = EditMemoryKeyContract.parametersFromBundle(arguments)

        // Creating hex keyboard and its view from scratch
        val theme = ILockKeyboardMiniPadTheme(requireContext())
        val kbView = KeyboardView(requireActivity(), theme.getAttributes())
        // Clears the container before the new keyboard view is added, so it holds exactly one
        // KeyboardView from this call.
        rootView.findViewById<RelativeLayout>(R.id.meme_hex_kb_container).removeAllViews()

        val kbContainerLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        kbContainerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        kbView.isFocusable = true
        kbView.isFocusableInTouchMode = true
        // The keyboard view starts hidden, and the centred, full-width, wrap-height params below
        // decide its place in the container.
        kbView.visibility = View.GONE
        kbView.layoutParams = kbContainerLayoutParams
        rootView.findViewById<RelativeLayout>(R.id.meme_hex_kb_container).addView(kbView)

        // The builder gets both the keyboard view and its container, so this instance drives the
        // view made above; onResume and onPause pass the input field to it.
        hexKb = IKeyHexKeyboard.Builder()
                .withHost(requireActivity())
                .withKeyboardView(kbView)
                .withContainerView(rootView.findViewById(R.id.meme_hex_kb_container))
                .withTheme(theme)
                .build()

        // A new entry shows the create and close buttons and a sixteen-digit zero code (eight zero
        // bytes); an existing one shows edit and delete and hides the create set.
        if (parameters.isNew) {
            rootView.findViewById<LinearLayout>(R.id.meme_edit_buttons_variant).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.meme_create_buttons_variant).visibility = View.VISIBLE
            rootView.findViewById<FixedHexInputEditText>(R.id.meme_code_input).setText("0000000000000000")
            rootView.findViewById<AppCompatTextView>(R.id.meme_label).setText(strLabelCreate)
            rootView.findViewById<Button>(R.id.meme_close_button).visibility = View.GONE
        } else {
            rootView.findViewById<LinearLayout>(R.id.meme_edit_buttons_variant).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.meme_create_buttons_variant).visibility = View.GONE
            // Falls back to the same zero code when the passed code is null.
            rootView.findViewById<FixedHexInputEditText>(R.id.meme_code_input).setText(parameters.code?.toPrettyString() ?: "0000000000000000")
            rootView.findViewById<AppCompatTextView>(R.id.meme_label).setText(strLabelEdit)
            rootView.findViewById<Button>(R.id.meme_close_button).visibility = View.VISIBLE
        }

        // The null assertion throws when no dialog exists, such as when the fragment is embedded
        // rather than shown as a dialog; the catch logs it, and the view is still returned.
        try {
            dialog!!.window?.setBackgroundDrawableResource(R.drawable.ikey_dialog_background)
        } catch (t : Throwable) {
            l.e("Unable to apply dialog rounded BD", t)
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached after the view exists because every click handler below calls the presenter.
        presenter = EditMemoryKeyPresenter().attach(this)

        // Edit variant.
        rootView.findViewById<Button>(R.id.meme_edit_delete_button).setOnClickListener {
            presenter.deleteMemoryItem(parameters.position)
        }
        rootView.findViewById<Button>(R.id.meme_edit_change_key_button).setOnClickListener {
            // Edit and create both call editMemoryItem with the position from the arguments, so
            // the presenter gets the same call whether or not the entry is new.
            presenter.editMemoryItem(rootView.findViewById<FixedHexInputEditText>(R.id.meme_code_input).hexBytes(), parameters.position)
        }

        // Create variant.
        rootView.findViewById<Button>(R.id.meme_create_close_button).setOnClickListener {
            dismiss()
        }
        rootView.findViewById<Button>(R.id.meme_create_create_button).setOnClickListener {
            presenter.editMemoryItem(rootView.findViewById<FixedHexInputEditText>(R.id.meme_code_input).hexBytes(), parameters.position)
        }

        // General buttons.
        rootView.findViewById<Button>(R.id.meme_close_button).setOnClickListener {
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Linked on resume and unlinked on pause, so the keyboard only serves the field while the
        // dialog is in the foreground.
        hexKb.registerInput(rootView.findViewById(R.id.meme_code_input))
    }

    override fun onPause() {
        super.onPause()
        hexKb.unregisterInput(rootView.findViewById(R.id.meme_code_input))
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val display = Point()
                val wm = window.windowManager
                wm.defaultDisplay.getSize(display)
                // The dialog takes 90% of the display width, truncated to whole pixels: a 1080 px
                // wide display gives 972 px, with height fitted to the content.
                val width = (0.9f * display.x).toInt()
                val height = ViewGroup.LayoutParams.WRAP_CONTENT
                window.setLayout(width, height)
                window.setGravity(Gravity.CENTER)
            }
        }
    }

    /**
     * These strings load on first use through getString, which needs the fragment to be attached
     * at that moment.
     */
    private val strCreated by lazy {
        getString(R.string.mem_ced_created)
    }

    private val strEdited by lazy {
        getString(R.string.mem_ced_updated)
    }

    private val strCreationError by lazy {
        getString(R.string.mem_ced_failed_to_create)
    }

    private val strEditingError by lazy {
        getString(R.string.mem_ced_failed_to_update)
    }

    private val strLabelCreate by lazy {
        getString(R.string.meme_create_label)
    }

    private val strLabelEdit by lazy {
        getString(R.string.meme_edit_label)
    }

    override fun onSuccess(message: String?) {
        // A null message from the presenter is replaced by a default chosen by isNew; a given
        // message is shown unchanged.
        val msg = message ?: if (parameters.isNew) {
            strCreated
        } else {
            strEdited
        }
        activity.longMessage(msg)
        // Success closes the dialog, while onError below leaves it open so the user can correct
        // the code and try again.
        dismiss()
    }

    override fun onError(message: String?) {
        val msg = message ?: if (parameters.isNew) {
            strCreationError
        } else {
            strEditingError
        }
        activity.longMessage(msg)
    }

    /**
     * The cast throws if the host activity is not an ILockAdminActivity, so this dialog must be
     * shown from that activity.
     */
    override fun activity(): ILockAdminActivity {
        return requireActivity() as ILockAdminActivity
    }

    override fun getILockApplication(): ILockAdminApplication {
        return activity().getILockApplication()
    }

    /**
     * Returns the activity's keyboard, not the hexKb built in onCreateView.
     */
    override fun getHexKB(): IKeyHexKeyboard {
        return activity().getHexKB()
    }

    // Parses the input as hex, falling back to eight zero bytes.
    private fun FixedHexInputEditText.hexBytes() : ByteArray {
        return Hex.hexStringToByteArray(text?.toString() ?: "0000000000000000") ?: ByteArray(8)
    }

    override fun onBackPressed() {

    }

    override fun onNewArgumentsReceived(args: Bundle) {

    }

    override fun provideFragmentTitle(): String {
        return ""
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

    override fun showAboutAppFragment() {

    }

    override fun showAboutIkeyFragment() {

    }

    override fun showActionDialog(
        title: String,
        msg: String,
        action: Runnable,
        icon: Drawable?
    ) {

    }

    override fun showDFUFragment() {

    }

    override fun showEULAFragment() {

    }

    override fun showErrorDialog(title: String, msg: String) {

    }

    override fun showIlockSettingsFragment() {

    }

    override fun showPatternsFragment() {

    }

    override fun showScannerFragment() {

    }

    override fun showSettingsFragment() {

    }

    override fun showStateFragment() {

    }

}
