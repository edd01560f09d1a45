/*
 * Lets the user choose which of four things to reset on the lock (password, note, settings, keys)
 * and passes that choice to a presenter. Each checkbox writes into its own MutableLiveData, and a
 * MediatorLiveData folds the four into one flag. That flag enables the reset button and hides the
 * warning layout while at least one box is ticked. Injection runs in onCreateView before
 * onViewCreated attaches the presenter, and the flag is observed only between onResume and
 * onPause. Most other contract methods are empty or return fixed values.
 */
package ru.sylarix.ilock.admin.mvp.device.settings.defaults

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import java.io.File
import javax.inject.Inject
import net.talsaren.ikey.hkb.IKeyHexKeyboard
import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity
import ru.sylarix.ilock.util.extension.ActivityExtensions
import ru.sylarix.ilock.util.log.ILogger
import ru.sylarix.ilock.view.ILockCommonIcons

class ILockResetDialogFragment : DialogFragment(), ILockResetContract.View {

    private lateinit var rootView: View

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var icons: ILockCommonIcons

    private lateinit var presenter: ILockResetContract.Presenter

    /**
     * Empty body, so a save request sent through the contract has no effect in this dialog.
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

    // Начальные значения - true
    private val resetPasswordLiveData = MutableLiveData(true)
    private val resetNoteLiveData = MutableLiveData(true)
    private val resetSettingsLiveData = MutableLiveData(true)
    private val resetKeysLiveData = MutableLiveData(true)

    /**
     * Returns false only when every flag is false or null, because a null value makes value?.not()
     * null, which still differs from false. For example, all four false gives false, and keys
     * alone true gives true.
     */
    private fun startViewIsEnabled(): Boolean {
        return if (resetPasswordLiveData.value?.not() != false &&
                resetNoteLiveData.value?.not() != false &&
                resetSettingsLiveData.value?.not() != false &&
                resetKeysLiveData.value?.not() != false) {
            false
        } else {
            true
        }
    }

    // Объединяем несколько лайвдат
    private val startEnabledLiveData = MediatorLiveData<Boolean>().apply {
        // Seeds the mediator at construction. Once it is observed, each source also delivers its
        // current value and recomputes the flag.
        value = startViewIsEnabled()
        // Each source lambda repeats the rule of startViewIsEnabled but reads the changed flag
        // from the emitted value. For example, unticking the password while the other three are
        // false gives false.
        addSource(resetPasswordLiveData) {
            value = if (!it &&
                    resetNoteLiveData.value?.not() != false &&
                    resetSettingsLiveData.value?.not() != false &&
                    resetKeysLiveData.value?.not() != false) {
                false
            } else {
                true
            }
        }
        addSource(resetNoteLiveData) {
            value = if (resetPasswordLiveData.value?.not() != false &&
                    it?.not() != false &&
                    resetSettingsLiveData.value?.not() != false &&
                    resetKeysLiveData.value?.not() != false) {
                false
            } else {
                true
            }
        }
        addSource(resetSettingsLiveData) {
            value = if (resetPasswordLiveData.value?.not() != false &&
                    resetNoteLiveData.value?.not() != false &&
                    it?.not() != false &&
                    resetKeysLiveData.value?.not() != false) {
                false
            } else {
                true
            }
        }
        addSource(resetKeysLiveData) {
            value = if (resetPasswordLiveData.value?.not() != false &&
                    resetNoteLiveData.value?.not() != false &&
                    resetSettingsLiveData.value?.not() != false &&
                    it?.not() != false) {
                false
            } else {
                true
            }
        }
    }

    /**
     * Lazy, so getString runs only on first use in onSuccess or onError, when the fragment is
     * attached.
     */
    private val strSuccess by lazy { getString(R.string.rf_success) }

    private val strError by lazy { getString(R.string.rf_error) }

    override fun onSuccess() {
        with(ActivityExtensions) { requireActivity().shortMessage(strSuccess) }
        // Closes the dialog only on success. onError leaves it open.
        this.dismiss()
    }

    override fun onError() {
        with(ActivityExtensions) { requireActivity().shortMessage(strError) }
    }

    override fun showSettingsFragment() { }

    override fun showScannerFragment() { }

    override fun showStateFragment() { }

    override fun showAboutIkeyFragment() { }

    override fun showAboutAppFragment() { }

    override fun showEULAFragment() { }

    override fun showDFUFragment() { }

    override fun showIlockSettingsFragment() { }

    override fun showPatternsFragment() { }

    override fun provideFragmentTitle(): String = ""

    override fun showActionDialog(title: String, msg: String, action: Runnable, icon: Drawable?) { }

    override fun showErrorDialog(title: String, msg: String) { }

    /**
     * Null when the fragment is detached. The cast throws if the host application is of another
     * class.
     */
    override fun getILockApplication(): ILockAdminApplication? =
            activity?.let { it.application as ILockAdminApplication }

    /**
     * Any call throws NotImplementedError.
     */
    override fun getHexKB(): IKeyHexKeyboard {
        throw NotImplementedError("Not implemented")
    }

    override fun onBackPressed() { }

    override fun onNewArgumentsReceived(args: Bundle) { }

    /**
     * Null when detached. Otherwise the host is cast to ILockAdminActivity.
     */
    override fun activity(): ILockAdminActivity? = activity?.let { it as ILockAdminActivity }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        // Must run before l and icons are read below. The !! throws if the fragment has no
        // activity.
        getILockApplication()!!.iLockUsrComponent().inject(this)
        l.setTag("FRAG:SNN")

        // Inflated without a parent. rootView is kept so later callbacks look up views through it.
        rootView = inflater.inflate(R.layout.frag_reset_device, null)

        // A missing dialog or window only logs the error, so the view is still returned without
        // the rounded background.
        try {
            dialog!!.window?.setBackgroundDrawableResource(R.drawable.ikey_dialog_background)
        } catch (t: Throwable) {
            l.e("Unable to apply dialog rounded BD", t)
        }

        (rootView.findViewById<ImageView>(R.id.frd_warn_icon)).setImageDrawable(icons.alertRedIcon)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter is created here, so presenter.onDestroy in onDestroy relies on this step
        // having run.
        presenter = ILockResetPresenter().attach(this)

        (rootView.findViewById<Button>(R.id.frd_close_button)).apply {
            setOnClickListener {
                this@ILockResetDialogFragment.dismiss()
            }
        }

        (rootView.findViewById<Button>(R.id.frd_reset_button)).apply {
            setOnClickListener {
                // Sends the current flags, with null treated as false. The outcome comes back
                // through onSuccess or onError.
                presenter.reset(
                        resetPasswordLiveData.value ?: false,
                        resetNoteLiveData.value ?: false,
                        resetSettingsLiveData.value ?: false,
                        resetKeysLiveData.value ?: false,
                )

            }
        }

        (rootView.findViewById<AppCompatCheckBox>(R.id.frd_reset_pwd_checkbox)).apply {
            // Each checkbox only updates its own flag. The mediator then recomputes whether reset
            // is allowed.
            setOnCheckedChangeListener { _, isChecked ->
                resetPasswordLiveData.value = isChecked
            }
        }

        (rootView.findViewById<AppCompatCheckBox>(R.id.frd_reset_note_checkbox)).apply {
            setOnCheckedChangeListener { _, isChecked ->
                resetNoteLiveData.value = isChecked
            }
        }

        (rootView.findViewById<AppCompatCheckBox>(R.id.frd_reset_settings_checkbox)).apply {
            setOnCheckedChangeListener { _, isChecked ->
                resetSettingsLiveData.value = isChecked
            }
        }

        (rootView.findViewById<AppCompatCheckBox>(R.id.frd_reset_keys_checkbox)).apply {
            setOnCheckedChangeListener { _, isChecked ->
                resetKeysLiveData.value = isChecked
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Uses the fragment as lifecycle owner. When all four boxes are unticked, the button is
        // disabled and the warning is shown.
        startEnabledLiveData.observe(this) {
            (rootView.findViewById<Button>(R.id.frd_reset_button)).apply {
                isEnabled = it
            }
            (rootView.findViewById<RelativeLayout>(R.id.frd_warning_layout)).apply {
                // For example, with only keys ticked the flag is true, so the button is enabled
                // and the warning is GONE.
                visibility = if (it) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Removing the observers here means each onResume adds exactly one observer, with no
        // duplicates.
        startEnabledLiveData.removeObservers(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter when the fragment is destroyed.
        presenter.onDestroy()
    }
}
