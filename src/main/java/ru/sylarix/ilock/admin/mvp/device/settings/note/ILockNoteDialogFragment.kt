/*
 * onCreateView injects the fields, tags the logger, inflates the layout, styles the dialog window
 * and sets the note icon. onViewCreated then creates and attaches a presenter, fills the text
 * field and wires the close and save buttons. The presenter is subscribed from onResume until
 * onPause. A save hands the typed text and the chosen charset to the presenter. onSuccess closes
 * the dialog and onError shows a short message. The navigation, dialog, back-press, arguments and
 * file methods of the view contract do nothing here.
 */
package ru.sylarix.ilock.admin.mvp.device.settings.note

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import java.io.File
import java.nio.charset.Charset
import javax.inject.Inject
import net.talsaren.ikey.hkb.IKeyHexKeyboard
import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.main.ILockAdminActivity
import ru.sylarix.ilock.util.extension.ActivityExtensions
import ru.sylarix.ilock.util.log.ILogger
import ru.sylarix.ilock.view.ILockCommonIcons
import ru.sylarix.ilock.view.NoRedLineTextInputEditText

/**
 * Edits the lock's note: the text and the charset it is written in.
 */
class ILockNoteDialogFragment : DialogFragment(), ILockNoteContract.View {

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var icons: ILockCommonIcons

    /**
     * Set in onViewCreated. Since it is lateinit, onResume, onPause and the save button all depend
     * on onViewCreated having run first.
     */
    private lateinit var presenter: ILockNoteContract.Presenter

    private lateinit var rootView: View

    /**
     * It is lazy and read only inside onError's check for a non-null activity, so getString runs
     * while the fragment is attached.
     */
    private val strError by lazy { getString(R.string.pr_failed_to_update_note) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection has to run before l or icons are used below.
        getILockApplication()!!.iLockUsrComponent().inject(this)
        // The tag is set right after injection, so later log calls from this fragment use it.
        l.setTag("FRAG:NOTE")

        rootView = inflater.inflate(R.layout.frag_note_dialog, container, false)

        try {
            // dialog!! sits inside the try, so a fragment with no dialog logs an error instead of
            // failing. A null window skips the call without logging anything.
            dialog!!.window?.setBackgroundDrawableResource(R.drawable.ikey_dialog_background)
        } catch (t: Throwable) {
            l.e("Unable to apply dialog rounded BD", t)
        }

        rootView.findViewById<ImageView>(R.id.fnd_note_icon).setImageDrawable(icons.getNoteIcon())

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new presenter is made and attached each time the view is created. getNoteText is read
        // from it right after.
        presenter = ILockNotePresenter().attach(this)

        // The current note is shown only on the first creation, so a restored edit is kept.
        if (savedInstanceState == null) {
            rootView.findViewById<NoRedLineTextInputEditText>(R.id.fnd_note).setText(presenter.getNoteText())
        }

        rootView.findViewById<Button>(R.id.fnd_close_button).setOnClickListener {
            dismiss()
        }

        rootView.findViewById<Button>(R.id.fnd_save_button).setOnClickListener {
            // A null text becomes an empty string, so an empty note is still passed to the
            // presenter.
            val note = rootView.findViewById<NoRedLineTextInputEditText>(R.id.fnd_note).text?.toString() ?: ""
            // The selected item must be a non-null String that names a charset. Charset.forName
            // throws for a name the platform does not support, and that happens before updateNote
            // is called.
            val charsetName = rootView.findViewById<Spinner>(R.id.fnd_charset_selector).selectedItem as String
            presenter.updateNote(note, Charset.forName(charsetName))
        }
    }

    override fun onResume() {
        super.onResume()
        // The subscription exists only while the dialog is resumed, because onPause undoes it.
        presenter.subscribe()
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    /**
     * The settings screen shows the new note, so success only closes the dialog.
     */
    override fun onSuccess() {
        dismiss()
    }

    /**
     * The dialog stays open, so the note can be saved again.
     */
    override fun onError() {
        // With no activity attached, the error is dropped and no message is shown.
        activity?.also { ActivityExtensions.shortMessage(it, strError) }
    }

    /**
     * A null activity gives null, while an attached activity that is not an ILockAdminActivity
     * makes the cast throw.
     */
    override fun activity(): ILockAdminActivity? = activity as ILockAdminActivity?

    override fun getILockApplication(): ILockAdminApplication? =
            activity?.let { it.application as ILockAdminApplication }

    /**
     * This view never supplies a hex keyboard.
     */
    override fun getHexKB(): IKeyHexKeyboard {
        throw NotImplementedError("Not implemented")
    }

    /**
     * These navigation requests are empty in this dialog, as are the dialog, back-press, arguments
     * and file requests below. provideFragmentTitle gives an empty title.
     */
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

    override fun onBackPressed() { }

    override fun onNewArgumentsReceived(args: Bundle) { }

    override fun saveFile(
            fileToSave: File,
            requestCode: Int,
            filename: String?,
            mimeType: String?,
            savingInProcessMessage: String?,
            successfullySavedMessage: String?,
            failedToSaveMessage: String?,
            abortedByUserMessage: String?
    ) { }
}
