package ru.sylarix.ilock.admin.mvp.device.memory

import android.content.DialogInterface

/**
 * Listens to 'Append' action in the 'Are you sure?' question.
 */
class LoadFromMemoryAppendListener(private val owner: LoadFromMemoryClickListener) :
    DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, p1: Int) {
        // true requests appending; the Override button sends false to the same call.
        owner.fragment.presenter.requestDeviceMemory(true)
        di?.dismiss()
    }
}
