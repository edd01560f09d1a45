/*
 * A dialog where the user ticks four checkboxes (password, note, settings, keys) and starts a
 * restore through a presenter. Each checkbox writes its own flag, and a mediator ORs the four
 * flags. While the fragment is resumed, that result enables the restore button and hides the
 * warning layout whenever at least one flag is true. The restore button passes all four flags to
 * presenter.reset. onSuccess shows a short message and closes the dialog, while onError only shows
 * a message. Injection in onCreateView must come before the logger and icons are used, and the
 * presenter is attached in onViewCreated and released in onDestroy.
 */
package ru.sylarix.ilock.admin.mvp.device.clone.restore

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

class ILockRestoreDialogFragment : DialogFragment(), ILockRestoreContract.View {

    //DI
    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var icons: ILockCommonIcons

    //Presenter
    private lateinit var presenter: ILockRestoreContract.Presenter

    //Data
    private val restorePasswordLiveData = MutableLiveData(true)
    /**
     * Every flag starts as true, so with nothing unticked the button starts enabled and the
     * warning hidden.
     */
    private val restoreNoteLiveData = MutableLiveData(true)
    private val restoreSettingsLiveData = MutableLiveData(true)
    private val restoreKeysLiveData = MutableLiveData(true)

    //Start enabled
    private val startEnabledLiveData = MediatorLiveData<Boolean>().apply {
        // This works only because the four flags are declared above and are already initialized;
        // if they were declared below, they would still be null here and the start value would be
        // false.
        value = startViewIsEnabled()
        // Each source callback combines the value it just received with the current values of the
        // other three. For example, clearing only keys gives false OR true = true, and clearing
        // all four gives false.
        addSource(restorePasswordLiveData) { this.value = it || restoreNoteLiveData.value == true || restoreSettingsLiveData.value == true || restoreKeysLiveData.value == true }
        addSource(restoreNoteLiveData) { this.value = restorePasswordLiveData.value == true || it == true || restoreSettingsLiveData.value == true || restoreKeysLiveData.value == true }
        addSource(restoreSettingsLiveData) { this.value = restorePasswordLiveData.value == true || restoreNoteLiveData.value == true || it == true || restoreKeysLiveData.value == true }
        addSource(restoreKeysLiveData) { this.value = restorePasswordLiveData.value == true || restoreNoteLiveData.value == true || restoreSettingsLiveData.value == true || it == true }
    }

    /**
     * Lazy, so getString runs only when onSuccess or onError first needs the text, after the
     * fragment is attached.
     */
    private val strSuccess: String by lazy { getString(R.string.ipr_success) }
    private val strError: String by lazy { getString(R.string.ipr_error) }

    //UI
    private lateinit var rootView: View

    /**
     * A null flag counts as false because of the == true comparisons.
     */
    private fun startViewIsEnabled(): Boolean
    = restorePasswordLiveData.value == true ||
            restoreNoteLiveData.value == true ||
            restoreSettingsLiveData.value == true ||
            restoreKeysLiveData.value == true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //Inject
        getILockApplication()!!.iLockUsrComponent().inject(this)

        l.setTag("FRAG:IPR")

        rootView = inflater.inflate(R.layout.frag_restore_pattern, null)

        // Any failure here, including a missing dialog, is logged and ignored, so the view is
        // still returned.
        try {
            dialog!!.window?.setBackgroundDrawableResource(R.drawable.ikey_dialog_background);
        } catch (e: Throwable) {
            l.e("Unable to apply dialog rounded BD", e)
        }

        rootView.findViewById<ImageView>(R.id.iprd_warn_icon).apply {
            setImageDrawable(icons.alertRedIcon)
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter is attached each time the view is created.
        presenter = ILockRestorePresenter().attach(this)

        //UI
        rootView.findViewById<Button>(R.id.iprd_close_button).apply {
            setOnClickListener {
                dismiss()
            }
        }

        rootView.findViewById<Button>(R.id.iprd_restore_button).apply {
            setOnClickListener {
                // Unset flags are sent as false; the order passed to reset is password, note,
                // settings, keys.
                val rp = restorePasswordLiveData.value ?: false
                val rn = restoreNoteLiveData.value ?: false
                val rs = restoreSettingsLiveData.value ?: false
                val rk = restoreKeysLiveData.value ?: false
                presenter.reset(rp, rn, rs, rk)
            }
        }

        rootView.findViewById<AppCompatCheckBox>(R.id.iprd_restore_pwd_checkbox).apply {
            setOnCheckedChangeListener { _, checked ->
                restorePasswordLiveData.value = checked
            }
        }

        rootView.findViewById<AppCompatCheckBox>(R.id.iprd_restore_note_checkbox).apply {
            setOnCheckedChangeListener { _, checked ->
                restoreNoteLiveData.value = checked
            }
        }

        rootView.findViewById<AppCompatCheckBox>(R.id.iprd_restore_settings_checkbox).apply {
            setOnCheckedChangeListener { _, checked ->
                restoreSettingsLiveData.value = checked
            }
        }

        rootView.findViewById<AppCompatCheckBox>(R.id.iprd_restore_keys_checkbox).apply {
            setOnCheckedChangeListener { _, checked ->
                restoreKeysLiveData.value = checked
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // An observer added while LiveData is active receives the current value at once, so the
        // button state is correct on each resume.
        startEnabledLiveData.observe(this, {
            rootView.findViewById<Button>(R.id.iprd_restore_button).apply {
                this.isEnabled = it
            }
            rootView.findViewById<RelativeLayout>(R.id.iprd_warning_layout).apply {
                // The warning is shown only when no flag is set, at the same moment the button is
                // disabled.
                this.visibility = if (it) View.GONE else View.VISIBLE
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Removing the observers here keeps each onResume from stacking another observer on the
        // same lifecycle.
        startEnabledLiveData.removeObservers(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter that onViewCreated attached.
        presenter.onDestroy()
    }

    override fun showErrorDialog(title: String, msg: String) {

    }

    override fun activity(): ILockAdminActivity? {
        // The cast throws if the host activity is of another type, and gives null when the
        // fragment is detached.
        return getActivity() as ILockAdminActivity?
    }

    override fun getILockApplication(): ILockAdminApplication? {
        // Null when the fragment is not attached, which makes the !! in onCreateView throw.
        return getActivity()?.let { it.application as ILockAdminApplication }
    }

    override fun onBackPressed() {

    }

    override fun provideFragmentTitle(): String {
        return ""
    }

    override fun showScannerFragment() {

    }

    override fun showPatternsFragment() {

    }

    override fun showSettingsFragment() {

    }

    override fun showStateFragment() {

    }

    override fun onNewArgumentsReceived(args: Bundle) {

    }

    override fun showDFUFragment() {

    }

    override fun showIlockSettingsFragment() {

    }

    override fun showEULAFragment() {

    }

    override fun showAboutIkeyFragment() {

    }

    override fun showAboutAppFragment() {

    }

    override fun saveFile(fileToSave: File, requestCode: Int, filename: String?, mimeType: String?, savingInProcessMessage: String?, successfullySavedMessage: String?, failedToSaveMessage: String?, abortedByUserMessage: String?) {
    }

    override fun showActionDialog(title: String, msg: String, action: Runnable, icon: Drawable?) {

    }

    override fun getHexKB(): IKeyHexKeyboard {
        throw NotImplementedError("Not implemented")
    }

    override fun onSuccess() {
        // requireActivity throws if the fragment is already detached when the result arrives.
        ActivityExtensions.shortMessage(requireActivity(), strSuccess)
        dismiss()
    }

    override fun onError() {
        // The dialog stays open, so the current selection can be submitted again.
        ActivityExtensions.shortMessage(requireActivity(), strError)
    }
}
