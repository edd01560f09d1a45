/*
 * Feeds the BLE requirements live data to the requirements view. attach must run first, because it
 * stores the view and injects the live data, and subscribe, unsubscribe and the observer all rely
 * on both. subscribe registers the observer with the view as lifecycle owner, and unsubscribe
 * removes it again.
 */
package ru.sylarix.ilock.admin.mvp.scanner.requirenments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject

import ru.sylarix.ilock.device.device.state.complex.ble.IBLERequirementsLiveData

class RequirementPresenter : RequirementContract.Presenter {
    private lateinit var view : RequirementContract.View
    @Inject lateinit var bleScannerRequirements : IBLERequirementsLiveData

    private val requirementObserver : Observer<IBLERequirementsLiveData.Model> =
        object : Observer<IBLERequirementsLiveData.Model> {
            override fun onChanged(model: IBLERequirementsLiveData.Model?) {
                // A null value is replaced by the live data's default model, so the view always
                // receives a model.
                if (model == null) {
                    view.showRequirements(bleScannerRequirements.defaultModel())
                } else {
                    view.showRequirements(model)
                }
            }
        }

    private val isAttached = AtomicBoolean(false)

    override fun subscribe() {
        // getAndSet lets only the first subscribe after an unsubscribe register the observer, so
        // repeated calls add no duplicate.
        if (!isAttached.getAndSet(true)) {
            bleScannerRequirements.observe(view as LifecycleOwner, requirementObserver)
        }
    }

    override fun unsubscribe() {
        isAttached.set(false)
        bleScannerRequirements.removeObservers(view as LifecycleOwner)
    }

    override fun attach(view: RequirementContract.View): RequirementPresenter {
        this.view = view
        val application = view.getILockApplication()!!
        application.iLockUsrComponent().inject(this)

        return this
    }
}
