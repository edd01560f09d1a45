/*
 * Shows a dialog where the user enters a device name and password, either to connect to a scanned
 * device or to edit a stored one. onCreateView injects dependencies, reads the Parameters from the
 * fragment arguments and sets up the layout for edit or connect mode. onViewCreated then attaches
 * the presenter, wires the listeners and fills in the password, which runs the live password
 * checks. The connect and save buttons re-check the password, copy the fields into the DeviceModel
 * and hand it to the presenter, which reports back through onSaved or onSaveFailed.
 */
package ru.sylarix.ilock.admin.mvp.scanner.connect

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.google.android.material.textfield.TextInputLayout

import java.io.File
import java.text.MessageFormat

import javax.inject.Inject

import net.talsaren.ikey.hkb.IKeyHexKeyboard

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity
import ru.sylarix.ilock.admin.sql.DeviceModel
import ru.sylarix.ilock.admin.util.DeviceNameUtil
import ru.sylarix.ilock.admin.util.PasswordUtils
import ru.sylarix.ilock.util.extension.ActivityExtensions
import ru.sylarix.ilock.util.log.ILogger
import ru.sylarix.ilock.view.ILockCommonIcons
import ru.sylarix.ilock.view.NoRedLineTextInputEditText

class AdminAuthDialogFragment : DialogFragment(), AdminAuthDialogContract.View {
    /**
     * Filled in onCreateView from the fragment arguments; it stays null if they cannot be parsed,
     * and onResume then closes the dialog.
     */
    private var parameters: AdminAuthDialogContract.Parameters? = null

    /**
     * Both injected fields are set by the inject call in onCreateView, so they must not be read
     * before that call.
     */
    @Inject
    lateinit var icons: ILockCommonIcons

    @Inject
    lateinit var l: ILogger

    /**
     * These lazy strings are resolved from resources on first use, which needs the fragment to be
     * attached to a context.
     */
    private val strNameHintPattern by lazy {
        getString(R.string.cmaf_device_name_hint_pattern)
    }
    private val strPwdHint by lazy { getString(R.string.cmaf_device_pwd_hint) }
    private val strRestrictedCharsPattern by lazy { getString(R.string.cmaf_restricted_symbols_pattern) }
    private val strMinLengthPattern by lazy { getString(R.string.cmaf_pwd_too_short_pattern) }
    private val strMaxLengthPattern by lazy { getString(R.string.cmaf_pwd_too_long_pattern) }
    private val strUnableToStartRequestedAction by lazy { getString(R.string.cmaf_unable_to_complete_action) }

    /**
     * Set in onViewCreated, so the click handlers that call it can only run after that point.
     */
    private lateinit var presenter: AdminAuthDialogContract.Presenter
    private lateinit var rootView: View
    /**
     * Kept as a field so that the same watcher instance stays registered on the password field for
     * the life of the view.
     */
    private lateinit var pwdTextWatcher: PasswordUtils.PasswordTextWatcher

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection must come first because the logger is used on the next line. If there is no
        // activity, the !! throws before the layout is inflated.
        getILockApplication()!!.iLockUsrComponent().inject(this)
        l.setTag("FRAG:AADF")

        // Inflated with a null parent, so the layout's root layout params come from the dialog
        // rather than from a container.
        rootView = inflater.inflate(R.layout.frag_admin_auth_pwd_dialog, null)

        // A failure here is only logged and leaves parameters null; the dialog still builds
        // without the mode-specific setup below.
        try {
            requireArguments().apply {
                parameters = AdminAuthDialogContract.parameterFromBundle(this)
            }
        } catch (e: Throwable) {
            l.e("Missing parameters from contact!", e)
        }

        try {
            // When the fragment has no dialog, the !! throws, and the catch just logs the error so
            // the view is still returned.
            dialog!!.window?.setBackgroundDrawableResource(R.drawable.ikey_dialog_background)
        } catch (e: Throwable) {
            l.e("Unable to apply dialog rounded BD", e)
        }

        // editMode picks the layout. Edit mode shows the edit buttons and an enabled name field,
        // and hides the connect buttons, the save-credentials row and the name edit icon. Connect
        // mode does the opposite and locks the name field until the edit icon is tapped.
        parameters?.apply {
            rootView.findViewById<LinearLayout>(R.id.faapd_edit_buttons_layout).visibility =
                if (editMode) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            rootView.findViewById<LinearLayout>(R.id.faapd_connect_buttons_layout).visibility =
                if (editMode) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            if (editMode) {
                rootView.findViewById<RelativeLayout>(R.id.faapd_save_credentials_layout).visibility =
                    View.GONE
            } else {
                rootView.findViewById<RelativeLayout>(R.id.faapd_save_credentials_layout).visibility =
                    View.VISIBLE
            }

            rootView.findViewById<ImageView>(R.id.faapd_device_name_edit_icon).visibility =
                if (editMode) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            rootView.findViewById<NoRedLineTextInputEditText>(R.id.faapd_device_name).isEnabled =
                editMode

            rootView.findViewById<NoRedLineTextInputEditText>(R.id.faapd_device_name).also {
                // A blank or null alterName falls back to the formatted name built from the device
                // uid.
                it.setText(if (!parameters!!.deviceModel.alterName.isNullOrEmpty()) {
                    parameters!!.deviceModel.alterName
                } else {
                    DeviceNameUtil.deviceNameString(parameters!!.deviceModel.uid)
                })
            }

            // The pattern is filled with the same uid-based name, so the hint names the device
            // even when the field shows a custom alterName.
            val hintFinal = MessageFormat.format(strNameHintPattern,
                DeviceNameUtil.deviceNameString(parameters!!.deviceModel.uid))

            // The field itself shows the hint without its last character
            rootView.findViewById<NoRedLineTextInputEditText>(R.id.faapd_device_name).also {
                // An empty formatted hint would make the end index -1 and throw here.
                it.hint = hintFinal.substring(0, hintFinal.length - 1)
            }

            rootView.findViewById<TextInputLayout>(R.id.faapd_device_name_til).also {
                it.hint = hintFinal
            }

            rootView.findViewById<TextInputLayout>(R.id.faapd_password_til).also {
                it.hint = strPwdHint
            }

            rootView.findViewById<TextView>(R.id.faapd_save_checkbox_label).also {
                // A model with no id has not been stored yet, so the label offers to remember it;
                // otherwise it offers to update the stored entry.
                it.setText(if (parameters!!.deviceModel.id == null) {
                    R.string.cmaf_remember
                } else {
                    R.string.cmaf_update_remember
                })
            }
        }

        rootView.findViewById<ImageView>(R.id.faapd_warn_icon).also {
            it.setImageDrawable(icons.alertRedIcon)
        }

        rootView.findViewById<ImageView>(R.id.faapd_device_name_icon).also {
            it.setImageDrawable(icons.pwdLockIcon)
        }

        rootView.findViewById<ImageView>(R.id.faapd_device_pwd_icon).also {
            it.setImageDrawable(icons.pwdPwdIcon)
        }

        rootView.findViewById<ImageView>(R.id.faapd_device_name_edit_icon).also {
            it.setImageDrawable(icons.editIcon)
        }

        rootView.findViewById<ImageView>(R.id.faapd_device_pwd_reset_icon).also {
            it.setImageDrawable(icons.pwdResetIcon)
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is created and attached here, before any button listener is set, so every
        // later click has a presenter to call.
        presenter = AdminAuthDialogPresenter().attach(this)

        rootView.findViewById<Button>(R.id.faapd_close_connect_button).also {
            it.setOnClickListener {
                dismiss()
            }
        }

        rootView.findViewById<Button>(R.id.faapd_close_edit_button).also {
            it.setOnClickListener {
                dismiss()
            }
        }

        // Each tap toggles whether the name field can be edited. When it becomes enabled, the
        // cursor moves to the end and the field takes focus.
        rootView.findViewById<ImageView>(R.id.faapd_device_name_edit_icon).also {
            it.setOnClickListener {
                rootView.findViewById<NoRedLineTextInputEditText>(R.id.faapd_device_name).also {
                    it.isEnabled = !it.isEnabled
                    if (it.isEnabled) {
                        rootView.findViewById<NoRedLineTextInputEditText>(R.id.faapd_device_name)
                            .also {
                                it.setSelection(it.text?.length ?: 0)
                            }
                        rootView.findViewById<NoRedLineTextInputEditText>(R.id.faapd_device_name)
                            .also {
                                it.requestFocus()
                            }
                    }
                }
            }
        }

        // Resets the password field to the default password
        rootView.findViewById<ImageView>(R.id.faapd_device_pwd_reset_icon).also {
            it.setOnClickListener {
                rootView.findViewById<NoRedLineTextInputEditText>(R.id.faapd_password)
                    .setText("12345678")
                rootView.findViewById<NoRedLineTextInputEditText>(R.id.faapd_password).also {
                    it.setSelection(it.text?.length ?: 0)
                }
            }
        }

        // The watcher reports the result of each password check through these callbacks. Only
        // onPasswordOk and onPasswordTooShort change the enabled state of the action buttons.
        pwdTextWatcher = PasswordUtils.PasswordTextWatcher(object : PasswordUtils.PasswordHintListener {
            // The new value is not needed here, because the buttons read the field directly when
            // clicked.
            override fun onPasswordValueUpdated(value: String) {}

            override fun onPasswordOk() {
                rootView.findViewById<RelativeLayout>(R.id.faapd_warning_layout).also {
                    it.visibility = View.INVISIBLE
                }

                rootView.findViewById<Button>(R.id.faapd_connect_connect_button).also {
                    it.isEnabled = true
                }

                rootView.findViewById<Button>(R.id.faapd_save_edit_button).also {
                    it.isEnabled = true
                }
            }

            // Shows the warning but leaves the buttons as they are; validateCredentials checks for
            // these symbols again on click. For example, the symbols '#' and '$' are listed as
            // "'#', '$'" in the set's iteration order.
            override fun onPasswordHasRestrictedSymbols(symbols: Set<Char>) {
                rootView.findViewById<RelativeLayout>(R.id.faapd_warning_layout).also {
                    it.visibility = View.VISIBLE
                }

                // Each symbol is wrapped in single quotes before joining, so a space character
                // still shows up in the list.
                val string = symbols.joinToString(separator = ", ",
                    transform = { "'$it'" })

                rootView.findViewById<TextView>(R.id.faapd_warning_label).also {
                    it.text = MessageFormat.format(strRestrictedCharsPattern,
                        string)
                }
            }

            override fun onPasswordTooShort(minLength: Int) {
                disableActionsAndShowWarning()

                rootView.findViewById<TextView>(R.id.faapd_warning_label).also {
                    it.text = MessageFormat.format(strMinLengthPattern, minLength)
                }
            }

            // As with restricted symbols, the buttons are left unchanged and the length is
            // enforced again by validateCredentials.
            override fun onPasswordTooLong(maxLength: Int) {
                rootView.findViewById<RelativeLayout>(R.id.faapd_warning_layout).also {
                    it.visibility = View.VISIBLE
                }

                rootView.findViewById<TextView>(R.id.faapd_warning_label).also {
                    it.text = MessageFormat.format(strMaxLengthPattern, maxLength)
                }
            }

            // Used only by the too-short case; it disables both action buttons, so whichever mode
            // is showing cannot be triggered.
            private fun disableActionsAndShowWarning() {
                rootView.findViewById<Button>(R.id.faapd_connect_connect_button).also {
                    it.isEnabled = false
                }

                rootView.findViewById<Button>(R.id.faapd_save_edit_button).also {
                    it.isEnabled = false
                }

                rootView.findViewById<RelativeLayout>(R.id.faapd_warning_layout).also {
                    it.visibility = View.VISIBLE
                }
            }
        })

        rootView.findViewById<NoRedLineTextInputEditText>(R.id.faapd_password).also {
            // The watcher is added before the initial setText below, so that setText runs the
            // checks and sets the warning and buttons to match the starting password.
            it.addTextChangedListener(pwdTextWatcher)
        }

        val initialPassword = parameters?.deviceModel?.password

        // Falls back to the default password when none is stored
        rootView.findViewById<NoRedLineTextInputEditText>(R.id.faapd_password).also {
            it.setText(if (!initialPassword.isNullOrEmpty()) {
                initialPassword
            } else {
                "12345678"
            })
        }

        // When the name field loses focus while empty, it is refilled with the raw uid, so a name
        // is never saved empty by leaving the field blank.
        parameters?.also {
            rootView.findViewById<NoRedLineTextInputEditText>(R.id.faapd_device_name)
                .setOnFocusChangeListener(View.OnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        rootView.findViewById<NoRedLineTextInputEditText>(R.id.faapd_device_name)
                            .also { deviceName ->
                                if (deviceName.text.isNullOrEmpty()) {
                                    rootView.findViewById<NoRedLineTextInputEditText>(R.id.faapd_device_name)
                                        .setText(it.deviceModel.uid)
                                }
                            }
                    }
                })

            // In edit mode the checkbox is hidden but forced on, so the save button always stores
            // the model. In connect mode it starts checked only for a device with no id.
            if (it.editMode) {
                rootView.findViewById<CheckBox>(R.id.faapd_save_checkbox).also { checkbox ->
                    checkbox.isChecked = true
                }
            } else {
                rootView.findViewById<CheckBox>(R.id.faapd_save_checkbox).also { checkbox ->
                    checkbox.isChecked = it.deviceModel.id == null
                }
            }
        }

        // When the empty password field loses focus, the floating hint drops its last character;
        // when it gains focus while still empty, the full hint is restored. A non-empty field
        // keeps its current hint.
        rootView.findViewById<NoRedLineTextInputEditText>(R.id.faapd_password).also {
            it.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus && rootView.findViewById<NoRedLineTextInputEditText>(R.id.faapd_password).text.isNullOrEmpty()) {
                    rootView.findViewById<TextInputLayout>(R.id.faapd_password_til).also { til ->
                        til.hint = strPwdHint.substring(0, strPwdHint.length - 1)
                    }
                } else if (hasFocus && rootView.findViewById<NoRedLineTextInputEditText>(R.id.faapd_password).text.isNullOrEmpty()) {
                    rootView.findViewById<TextInputLayout>(R.id.faapd_password_til).also { til ->
                        til.hint = strPwdHint
                    }
                }
            }
        }

        rootView.findViewById<Button>(R.id.faapd_connect_connect_button).also {
            it.setOnClickListener {
                onConnectClick()
            }
        }

        rootView.findViewById<Button>(R.id.faapd_save_edit_button).also {
            it.setOnClickListener {
                onSaveClick()
            }
        }
    }

    /**
     * This is the point where a failed argument parse becomes visible: the user gets an error
     * message and the dialog closes.
     */
    override fun onResume() {
        super.onResume()
        if (parameters == null) {
            ActivityExtensions.longMessage(activity, R.string.cmaf_internal_error_no_params)
            dismiss()
        }
    }

    /**
     * Connect validates, optionally saves and connects; save validates and only stores the model.
     * Both share connectDevice.
     */
    override fun onConnectClick() {
        connectDevice(true)
    }

    override fun onSaveClick() {
        connectDevice(false)
    }

    /**
     * Called back by the presenter after a save attempt; close tells whether the dialog should
     * also be dismissed.
     */
    override fun onSaveFailed(close: Boolean) {
        ActivityExtensions.shortMessage(activity, R.string.cmaf_save_error)
        if (close) {
            dismiss()
        }
    }

    override fun onSaved(close: Boolean) {
        ActivityExtensions.shortMessage(activity, R.string.cmaf_saved)
        if (close) {
            dismiss()
        }
    }

    /**
     * Writes the field values into the same DeviceModel object held by parameters rather than into
     * a copy, so the edits remain on that object even if the action stops later. An empty name
     * field gives an empty string; the uid fallback applies only when the text is null.
     */
    private fun modelFromView(): DeviceModel {
        val deviceModel = parameters!!.deviceModel
        deviceModel.alterName =
            rootView.findViewById<NoRedLineTextInputEditText>(R.id.faapd_device_name).text?.toString()
                ?: deviceModel.uid
        deviceModel.password =
            rootView.findViewById<NoRedLineTextInputEditText>(R.id.faapd_password).text?.toString()
        // createdAt is stamped only for a model with no id, so updating a stored device keeps its
        // original creation time.
        if (deviceModel.id == null) {
            deviceModel.createdAt = System.currentTimeMillis()
        }
        return deviceModel
    }

    /**
     * The save is requested before the connect. The dialog closes right away only on connect; a
     * save-only action relies on the presenter's onSaved or onSaveFailed callback to close it.
     */
    private fun connectDevice(connect: Boolean) {
        if (validateCredentials()) {
            val deviceModel = modelFromView()

            if (rootView.findViewById<CheckBox>(R.id.faapd_save_checkbox).isChecked) {
                presenter.save(deviceModel)
            }
            if (connect) {
                val uid = deviceModel.uid
                val password = deviceModel.password
                presenter.connect(uid, password)
                dismiss()
            }
        }
    }

    /**
     * Runs all three checks so the user sees every problem at once. For example, a password that
     * is too short and contains a restricted symbol gives a message with the action-failed text,
     * then the minimum-length line, then the symbol line, and the method returns false. The return
     * inside also exits the whole method.
     */
    private fun validateCredentials(): Boolean {
        rootView.findViewById<NoRedLineTextInputEditText>(R.id.faapd_password).text?.toString()
            .also {
                return if (it != null) {
                    var isOk = true

                    var lengthWarning: String? = null

                    if (!PasswordUtils.isPasswordIsLongEnough(it)) {
                        lengthWarning =
                            MessageFormat.format(strMinLengthPattern, PasswordUtils.MIN_LENGTH)

                        isOk = false
                    }

                    var maxLenWarning: String? = null

                    if (!PasswordUtils.isPasswordStringNotTooLong(it)) {
                        maxLenWarning =
                            MessageFormat.format(strMaxLengthPattern, PasswordUtils.MAX_LENGTH)

                        isOk = false
                    }

                    // Only the second element of the returned pair is used, both as the failure
                    // test and as the list shown in the message.
                    val restrictedSymbols = PasswordUtils.findRestrictedSymbols(it)

                    if (restrictedSymbols.second.isNotEmpty()) {
                        isOk = false
                    }

                    if (!isOk) {
                        // Each warning line ends with a newline, but the leading action-failed
                        // text is appended with no separator before the first warning.
                        ActivityExtensions.longMessage(activity, StringBuilder().also {
                            it.append(strUnableToStartRequestedAction)
                            if (lengthWarning != null) {
                                it.append(lengthWarning)
                                it.append('\n')
                            }
                            if (maxLenWarning != null) {
                                it.append(maxLenWarning)
                                it.append('\n')
                            }
                            if (restrictedSymbols.second.isNotEmpty()) {
                                it.append(MessageFormat.format(strRestrictedCharsPattern,
                                    restrictedSymbols.second))
                                it.append('\n')
                            }
                        }.toString())
                    }

                    isOk
                } else {
                    ActivityExtensions.longMessage(activity,
                        MessageFormat.format(strMinLengthPattern, PasswordUtils.MIN_LENGTH))
                    false
                }
            }
    }

    /**
     * The cast throws if the host activity is some other type, and returns null when the fragment
     * is detached.
     */
    override fun activity(): ILockAdminActivity? {
        return activity as ILockAdminActivity?
    }

    /**
     * Returns null when the fragment is not attached. onCreateView unwraps the result with !!, so
     * the fragment must be attached when its view is created.
     */
    override fun getILockApplication(): ILockAdminApplication? {
        return activity?.let {
            it.application as ILockAdminApplication
        }
    }

    override fun getHexKB(): IKeyHexKeyboard {
        throw NotImplementedError("Not implemented")
    }

    override fun provideFragmentTitle(): String = ""
    override fun showScannerFragment() {}
    override fun showAboutIkeyFragment() {}
    override fun showAboutAppFragment() {}
    override fun showActionDialog(title: String, msg: String, action: Runnable, icon: Drawable?) {}
    override fun showSettingsFragment() {}
    override fun onNewArgumentsReceived(args: Bundle) {}
    override fun showErrorDialog(title: String, msg: String) {}
    override fun showPatternsFragment() {}
    override fun showDFUFragment() {}
    override fun showIlockSettingsFragment() {}
    override fun showEULAFragment() {}
    override fun saveFile(fileToSave: File,
                          requestCode: Int,
                          filename: String?,
                          mimeType: String?,
                          savingInProcessMessage: String?,
                          successfullySavedMessage: String?,
                          failedToSaveMessage: String?,
                          abortedByUserMessage: String?){}
    override fun showStateFragment() {}
    override fun onBackPressed() {}
}
