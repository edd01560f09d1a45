package ru.sylarix.ilock.admin.mvp.device.settings.password

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.material.textfield.TextInputLayout

import java.io.File
import java.text.MessageFormat

import javax.inject.Inject

import net.talsaren.ikey.hkb.IKeyHexKeyboard

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity
import ru.sylarix.ilock.admin.util.PasswordUtils
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.util.extension.ActivityExtensions
import ru.sylarix.ilock.util.log.ILogger
import ru.sylarix.ilock.view.ILockCommonIcons
import ru.sylarix.ilock.view.NoRedLineTextInputEditText

class ILockPasswordDialogFragment : DialogFragment(), ILockPasswordContract.View{
    //region Injection
    @Inject
    lateinit var l : ILogger

    @Inject
    lateinit var icons : ILockCommonIcons

    //Connection state, holds current session password
    @Inject
    lateinit var connectionLiveData : ILockConnectionLiveData
    //endregion

    //region Presenter and helpers
    private lateinit var presenter: ILockPasswordContract.Presenter
    private lateinit var rootView: View
    //endregion

    //region String resourcec
    private val strPwdHint by lazy{getString(R.string.cmaf_device_pwd_hint)}
    private val strRestrictedCharsPattern by lazy{getString(R.string.cmaf_restricted_symbols_pattern)}
    private val strMinLengthPattern by lazy{getString(R.string.cmaf_pwd_too_short_pattern)}
    private val strMaxLengthPattern by lazy{getString(R.string.cmaf_pwd_too_long_pattern)}
    private val strUnableToStartRequestedAction by lazy{getString(R.string.cmaf_unable_to_complete_action)}
    private val strError by lazy{getString(R.string.dfsnp_change_pass_error)}
    private val strSuccess by lazy{getString(R.string.dfsnp_change_pass_success)}
    private val strUnknown by lazy{getString(R.string.dfs_something_unknown)}
    //endregion

    //region Password validation tools
    //Password text watchers
    private lateinit var pwdTextWatcher : PasswordUtils.PasswordTextWatcher
    //Value of new password
    val passwordOneValueLiveData : MutableLiveData<String> = MutableLiveData(null)
    //Is new password OK
    private val passwordOneOkLiveData = MutableLiveData(false)
    //Value of second password
    val passwordTwoValueLiveData : MutableLiveData<String> = MutableLiveData(null)
    //Is second password OK
    private val passwordTwoOkLiveData = MutableLiveData(false)
    //Is user agreed to do silent pwd reset
    private val userInformedAboutPWDChangeLiveData : MutableLiveData<Boolean> = MutableLiveData(false)

    //Is password fields matches
    private val passwordsMatchLiveData : MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        value = false
        //Update status every time text in password one is updated
        this.addSource(passwordOneValueLiveData){
            // Each side compares its new value with the other side's current one. Both start null,
            // so the first edit of one field against an untouched other field, such as "abcd"
            // against null, gives false.
            value = it == passwordTwoValueLiveData.value
        }
        //Update status every time text in password two is updated
        this.addSource(passwordTwoValueLiveData){
            value = it == passwordOneValueLiveData.value
        }
    }

    //Is change button active
    private val changeButtonIsActiveLiveData : MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        // This has no initial value and stays null until a source emits. Once observed, each
        // source delivers its current value, so the button gets a state as soon as the dialog
        // resumes.
        this.addSource(passwordOneOkLiveData){
            value = isChangeButtonActive()
        }
        this.addSource(passwordTwoOkLiveData){
            value = isChangeButtonActive()
        }
        this.addSource(passwordsMatchLiveData){
            value = isChangeButtonActive()
        }
        this.addSource(userInformedAboutPWDChangeLiveData){
            value = isChangeButtonActive()
        }
    }

    //Should change button be pressable
    private fun isChangeButtonActive() : Boolean{
        // The button depends only on password one being OK and the checkbox being ticked. The
        // other sources only trigger a re-check, so the result is the same whatever password two
        // holds or whether the fields match.
        return if(passwordOneOkLiveData.value == true) userInformedAboutPWDChangeLiveData.value == true else false
    }

    //Silent pwd reset listener
    inner class NewPasswordHintListener(
        private val warningLayout : View, //Layout containing password warning
        private val passwordOkLiveData: MutableLiveData<Boolean>, //Live data to store password is ok value
        private val passwordWarningLabel : TextView, //Label containing password feedback
        private val passwordValueLiveData : MutableLiveData<String>, //Value of password live data
        ): PasswordUtils.PasswordHintListener{
        /**
         * Callback triggered when password is considered to be OK
         */
        override fun onPasswordOk() {
            // INVISIBLE rather than GONE keeps the warning's space, so the layout does not jump as
            // warnings come and go.
            warningLayout.visibility = View.INVISIBLE
            passwordOkLiveData.value = true
        }

        /**
         * Callback triggered when password contains restricted symbols
         *
         * @param symbols
         * set of symbols found in password which are not allowed
         */
        override fun onPasswordHasRestrictedSymbols(symbols: Set<Char>) {
            disableActionsAndShowWarning()
            passwordWarningLabel.text =
                MessageFormat.format(strRestrictedCharsPattern, symbols.joinToString(", ") { "'$it'"})
        }

        /**
         * Callback triggered when password is too short
         *
         * @param minLength
         * Minimum length of password
         */
        override fun onPasswordTooShort(minLength: Int) {
            // A too-short password is marked not OK, and the warning is shown before its text is
            // set.
            disableActionsAndShowWarning()
            passwordWarningLabel.text =
                MessageFormat.format(strMinLengthPattern, minLength)
        }

        /**
         * Callback triggered when password is too long
         *
         * @param maxLength
         * Maximum lenght of password
         */
        override fun onPasswordTooLong(maxLength: Int) {
            disableActionsAndShowWarning()
            passwordWarningLabel.text =
                MessageFormat.format(strMaxLengthPattern, maxLength)
        }

        /**
         * Callback triggered after password value was updated
         *
         * @param value
         * Value of password
         */
        override fun onPasswordValueUpdated(value : String) {
            // This forwards every edit to the value live data, which drives the match check above.
            passwordValueLiveData.value = value
        }

        /**
         * Disable password changing action and show warning
         */
        private fun disableActionsAndShowWarning(){
            passwordOkLiveData.value = false
            warningLayout.visibility = View.VISIBLE
        }
    }
    //endregion

    override fun onResume() {
        super.onResume()

        //Subcsribe to password ok events
        changeButtonIsActiveLiveData.observe(this) {
            rootView.findViewById<Button>(R.id.npwd_new_password_button).isEnabled = it
        }

        //Observe on password
        connectionLiveData.observe(this) {
            // The old-password field shows the current session password, or the "unknown" text
            // when there is no connection value.
            rootView.findViewById<NoRedLineTextInputEditText>(R.id.npwd_password_old).setText(it?.sessionPassword ?: strUnknown)
        }
    }

    override fun onPause() {
        super.onPause()

        //Unobserve password events
        changeButtonIsActiveLiveData.removeObservers(this)
        connectionLiveData.removeObservers(this)
    }

    //Main view creator. Inflate proper layout and return inflated view.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //Inject usr comp
        getILockApplication()!!.iLockUsrComponent().inject(this)
        l.setTag("FRAG:SNPWD")

        //Inflate root view
        rootView = inflater.inflate(R.layout.frag_set_new_pwd_dialog, null)

        //Try to set fixed AB BD
        try{
            dialog!!.window?.setBackgroundDrawableResource(R.drawable.ikey_dialog_background)
        }catch (err : Throwable){
            l.e("Unable to apply dialog rounded BD", err)
        }

        //Apply hints
        rootView.findViewById<TextInputLayout>(R.id.npwd_password_til).hint = strPwdHint

        //Apply icons
        rootView.findViewById<ImageView>(R.id.npwd_warn_icon).setImageDrawable(icons.alertRedIcon)
        rootView.findViewById<ImageView>(R.id.npwd_pwd_icon).setImageDrawable(icons.pwdPwdIcon)
        rootView.findViewById<ImageView>(R.id.npwd_pwd_old_icon).setImageDrawable(icons.pwdPwdIcon)

        // Replaces the hint set above with a copy lacking its last character. For a 10-character
        // hint, the first 9 are shown. The focus listener restores the full hint.
        rootView.findViewById<TextInputLayout>(R.id.npwd_password_til).hint = strPwdHint.substring(0,strPwdHint.length-1)

        //Apply silet update click listener
        rootView.findViewById<AppCompatCheckBox>(R.id.npwd_update_stored_password_i_know).setOnCheckedChangeListener { _, b ->
            userInformedAboutPWDChangeLiveData.value = b
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Attach presenter
        presenter = ILockPasswordPresenter().attach(this)

        //Apply close listener
        rootView.findViewById<Button>(R.id.npwd_close_button).setOnClickListener {
            dismiss()
        }

        //Apply password change listener
        pwdTextWatcher = PasswordUtils.PasswordTextWatcher(NewPasswordHintListener(
            rootView.findViewById<RelativeLayout>(R.id.npwd_warning_layout),
            passwordOneOkLiveData,
            rootView.findViewById<TextView>(R.id.npwd_warning_label),
            passwordOneValueLiveData
        ))
        // The watcher is attached before the field is cleared, so the clear below also passes
        // through it and updates the password live data.
        rootView.findViewById<NoRedLineTextInputEditText>(R.id.npwd_password).addTextChangedListener(pwdTextWatcher)
        //Do not remeber !!!!
        rootView.findViewById<NoRedLineTextInputEditText>(R.id.npwd_password).setText("")

        //Shorten hint while the empty field is unfocused, restore it on focus
        rootView.findViewById<NoRedLineTextInputEditText>(R.id.npwd_password).setOnFocusChangeListener { view, b ->
            if(!b && rootView.findViewById<NoRedLineTextInputEditText>(R.id.npwd_password).text.isNullOrEmpty())
                rootView.findViewById<TextInputLayout>(R.id.npwd_password_til).hint = strPwdHint.substring(0,strPwdHint.length-1)
            else if(b && rootView.findViewById<NoRedLineTextInputEditText>(R.id.npwd_password).text.isNullOrEmpty())
                rootView.findViewById<TextInputLayout>(R.id.npwd_password_til).hint = strPwdHint
        }

        //Apply add button click listener
        rootView.findViewById<Button>(R.id.npwd_new_password_button).apply {
            this.setOnClickListener {
                //Update password only if it passes validation
                if(validateCredentials()) presenter.updatePassword(
                    rootView.findViewById<NoRedLineTextInputEditText>(R.id.npwd_password).text.toString(),
                    connectionLiveData.value?.sessionPassword ?: "",
                    rootView.findViewById<AppCompatCheckBox>(R.id.npwd_update_stored_password).isChecked)
            }
        }

    }

    //region Password validation tools
    /**
     * Validate entered password. If it will not pass validation show proper messages.
     */
    private fun validateCredentials() : Boolean {
        // The text is null only when the field has no editable. That case is reported as too short
        // and rejected.
        var res = rootView.findViewById<NoRedLineTextInputEditText>(R.id.npwd_password).text?.toString()
        return if(res != null){
            var minPwdMsg : String? = null
            var maxPwdMsg : String? = null
            var isPwdOk = true
            //Check password is long enough
            if(!PasswordUtils.isPasswordIsLongEnough(res)){
                minPwdMsg = MessageFormat.format(strMinLengthPattern, PasswordUtils.MIN_LENGTH)
                isPwdOk = false
            }
            //Check password is not too long
            if(!PasswordUtils.isPasswordStringNotTooLong(res)){
                maxPwdMsg = MessageFormat.format(strMaxLengthPattern, PasswordUtils.MAX_LENGTH)
                isPwdOk = false
            }
            //Check password symbols are OK
            val restricted = PasswordUtils.findRestrictedSymbols(res)
            // Only the second element of the pair, the set of restricted symbols found, is used.
            // Any symbol rejects the password.
            if(restricted.second.isNotEmpty())
                isPwdOk = false
            //If any errors, show them
            if(!isPwdOk) ActivityExtensions.longMessage(activity, StringBuilder().apply {
                append(strUnableToStartRequestedAction)
                if(minPwdMsg != null) {
                    append(minPwdMsg)
                    append('\n')
                }
                if(maxPwdMsg != null) {
                    append(maxPwdMsg)
                    append('\n')
                }
                if(restricted.second.isNotEmpty()) {
                    append(MessageFormat.format(strRestrictedCharsPattern, restricted.second))
                    append('\n')
                }
            }.toString())
            return isPwdOk
        }else {
            //Show to tast
            ActivityExtensions.longMessage(activity, MessageFormat.format(strMinLengthPattern, PasswordUtils.MIN_LENGTH))
            false
        }
    }
    //endregion

    //region View implementation
    override fun activity(): ILockAdminActivity? {
        // Returns null when the fragment is detached. The cast fails if the host is not an
        // ILockAdminActivity.
        return activity as ILockAdminActivity?
    }

    override fun getILockApplication(): ILockAdminApplication? {
        return activity?.let { it.application as ILockAdminApplication }
    }

    /**
     * This view never supplies a hex keyboard, and any call throws NotImplementedError.
     */
    override fun getHexKB(): IKeyHexKeyboard {
        throw NotImplementedError("Not implemented")
    }

    override fun onBackPressed() {
    }

    override fun onNewArgumentsReceived(args: Bundle) {
    }

    override fun provideFragmentTitle(): String {
        return ""
    }

    override fun showStateFragment() {
    }

    override fun showAboutAppFragment() {
    }

    override fun showAboutIkeyFragment() {
    }

    override fun showIlockSettingsFragment() {
    }

    override fun showSettingsFragment() {
    }

    override fun showScannerFragment() {
    }

    override fun showDFUFragment() {
    }

    override fun showEULAFragment() {
    }

    override fun showPatternsFragment() {
    }

    override fun showActionDialog(title: String, msg: String, action: Runnable, icon: Drawable?) {
    }

    override fun showErrorDialog(title: String, msg: String) {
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

    //endregion

    override fun onError() {
        // The activity may be gone by the time the result arrives, and then nothing is shown. The
        // dialog stays open after an error.
        activity?.also { ActivityExtensions.shortMessage(it, strError) }
    }

    override fun onSuccess() {
        activity?.also { ActivityExtensions.shortMessage(it, strSuccess) }
        // On success the message is shown on the activity before the dialog closes.
        dismiss()
    }
}
