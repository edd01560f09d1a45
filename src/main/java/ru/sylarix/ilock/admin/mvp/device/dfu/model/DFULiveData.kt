/*
 * A MutableLiveData that holds an option number and an optional Intent. It starts at option 0 with
 * no Intent.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu.model

import android.content.Intent
import androidx.lifecycle.MutableLiveData

class DFULiveData : MutableLiveData<DFULiveData.UIState>(default()) {

    data class UIState constructor(
            val option: Int,
            val firmwareFile: Intent?
    )

    companion object {
        fun default(): UIState = UIState(option = 0, firmwareFile = null)
    }
}
