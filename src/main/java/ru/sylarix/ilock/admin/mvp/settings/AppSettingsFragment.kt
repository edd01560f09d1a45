/*
 * Shows the app settings screen, with an orientation spinner and two switches, and passes user
 * changes to an AppSettingsPresenter that is created once the view exists. The presenter is
 * subscribed only while the fragment is both resumed and shown. onResume and onHiddenChanged share
 * the hidden flag to decide when to subscribe, and pausing or hiding unsubscribes. Incoming
 * Settings are written back into the same three widgets through setView.
 */
package ru.sylarix.ilock.admin.mvp.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner

import java.io.File

import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.ILockBaseFragment
import ru.sylarix.ilock.view.SilentSwitch

class AppSettingsFragment() : ILockBaseFragment(), AppSettingsContract.View {
    internal lateinit var presenter: AppSettingsContract.Presenter

    private lateinit var rootView: View

    /**
     * Resolved on first use in provideFragmentTitle, because getString needs the fragment to be
     * attached to a context.
     */
    private val strTitle: String by lazy {
        getString(R.string.st_app_settings)
    }

    private var hidden: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.frag_app_settings, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter exists only from this point on, so the listeners below and the later
        // lifecycle callbacks can use it.
        presenter = AppSettingsPresenter().attach(this)
        val orientationSelector: Spinner = rootView.findViewById(R.id.set_view_screen_orientation)

        orientationSelector.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?,
                                        view: View?,
                                        position: Int,
                                        id: Long) {
                // The spinner position is sent as the orientation value itself, so picking the
                // second entry sends 1, and setView maps the value back with setSelection.
                if(this@AppSettingsFragment::presenter.isInitialized) {
                    presenter.setOrientation(position)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        rootView.findViewById<SilentSwitch>(R.id.set_dev_switch).setOnCheckedChangeListener { compoundButton, isChecked ->
            presenter.setDeveloperMode(isChecked)
        }

        rootView.findViewById<SilentSwitch>(R.id.set_b12_switch).setOnCheckedChangeListener { compoundButton, isChecked ->
            presenter.set12b(isChecked)
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen may be resumed while hidden, or restored without a first show.
        hidden = isHidden
        // Resuming while hidden leaves the presenter unsubscribed until a later
        // onHiddenChanged(false) subscribes it.
        if (!hidden) presenter.subscribe()
    }

    override fun onPause() {
        super.onPause()
        // Unsubscribes whether or not the fragment is hidden, so no subscription outlives the
        // paused state.
        presenter.unsubscribe()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // hidden starts true, so the first show subscribes, and onResume sets it to the
        // fragment's state. Repeated calls with the same state are ignored, so subscribe and
        // unsubscribe are not doubled.
        if (this.hidden == hidden) return
        this.hidden = hidden


        super.onHiddenChanged(hidden)
        if (hidden) {
            presenter.unsubscribe()
        } else {
            presenter.subscribe()
        }
    }

    /**
     * Requires onCreateView to have run first, since rootView is lateinit.
     */
    override fun setView(settings: AppSettingsContract.Settings) {
        rootView.findViewById<Spinner>(R.id.set_view_screen_orientation).setSelection(settings.orientation)
        rootView.findViewById<SilentSwitch>(R.id.set_dev_switch).setCheckedSilently(settings.developerMode)
        rootView.findViewById<SilentSwitch>(R.id.set_b12_switch).setCheckedSilently(settings.packets12b)
    }

    override fun onBackPressed() {
        // Does nothing when activity() returns null; otherwise it switches back to the scanner
        // screen.
        activity()?.showScannerFragment()
    }

    override fun removeInternalFragments() {
    }

    override fun saveFile(fileToSave: File, requestCode: Int, filename: String?, mimeType: String?, savingInProcessMessage: String?, successfullySavedMessage: String?, failedToSaveMessage: String?, abortedByUserMessage: String?) {
    }

    override fun provideFragmentTitle(): String = strTitle
}
