/*
 * Presenter for the app settings screen, backed by three persisted option live data objects.
 * attach must run first, because it injects the fields from the view's application component and
 * stores the view, and both subscribe and the setters depend on them. subscribe pushes the current
 * values to the view, and the setters write new values back.
 */
package ru.sylarix.ilock.admin.mvp.settings

import android.app.Activity
import android.content.Context

import javax.inject.Inject

import ru.sylarix.ilock.admin.preference.observable.DFU12bOptionLiveData
import ru.sylarix.ilock.admin.preference.observable.ExtendedOptionsLiveData
import ru.sylarix.ilock.admin.preference.observable.ScreenOrientationLiveData
import ru.sylarix.ilock.util.extension.ActivityExtensions

class AppSettingsPresenter: AppSettingsContract.Presenter {

    @Inject
    lateinit var extendedOptionsLiveData: ExtendedOptionsLiveData

    @Inject
    lateinit var screenOrientationLiveData: ScreenOrientationLiveData

    @Inject
    lateinit var dfu12bOptionLiveData: DFU12bOptionLiveData

    @Inject
    lateinit var context: Context

    private lateinit var view: AppSettingsContract.View
    /**
     * Lazy, so the string is looked up only on first use, after attach has injected context.
     */
    private val strError1: String by lazy { context.getString(ru.sylarix.ilock.admin.R.string.set_error_1) }


    override fun subscribe() {
        // requireNotNull throws IllegalArgumentException if any of the three live data objects has
        // no value yet.
        val developerMode = requireNotNull(extendedOptionsLiveData.value)
        val orientation= requireNotNull(screenOrientationLiveData.value)
        val dfu12b= requireNotNull(dfu12bOptionLiveData.value)
        val settings = AppSettingsContract.Settings(orientation, developerMode, dfu12b)
        view.setView(settings)
    }

    override fun unsubscribe() {
    }

    override fun attach(view: AppSettingsContract.View): AppSettingsPresenter {
        // If the view has no iLockApplication, attach throws before anything is injected.
        val instance= requireNotNull(view.iLockApplication).iLockUsrComponent()
        instance.inject(this)
        this.view = view
        return this
    }

    override fun setDeveloperMode(isOn: Boolean) {
        extendedOptionsLiveData.value = isOn
    }

    override fun setOrientation(orientation: Int) {

        // Only 0 and 1 are accepted. For example, 2 shows the short error message and leaves the
        // stored value unchanged.
        when (orientation){
            ScreenOrientationLiveData.ORIENTATION_PORTRAIT, ScreenOrientationLiveData.ORIENTATION_LANDSCAPE -> {}
            else -> {
                ActivityExtensions.shortMessage(view.activity() as Activity, strError1)
                return
            }
        }

        val value = screenOrientationLiveData.value

        // Writes only when the value differs, so an unchanged orientation is not written again.
        if (value == null || value != orientation){
            screenOrientationLiveData.value = orientation
        }

    }

    override fun set12b(isOn: Boolean) {
        dfu12bOptionLiveData.value = isOn
    }

}
