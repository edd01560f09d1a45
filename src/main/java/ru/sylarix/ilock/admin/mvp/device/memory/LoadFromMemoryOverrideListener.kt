package ru.sylarix.ilock.admin.mvp.device.memory

import android.content.DialogInterface

/**
 * Listens to 'Override' action in the 'Are you sure?' question.
 */
class LoadFromMemoryOverrideListener(private val owner: LoadFromMemoryClickListener) :
    DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, p1: Int) {
        // false requests override, the same call made when the list is empty.
        owner.fragment.presenter.requestDeviceMemory(false)
        di?.dismiss()
    }
}
