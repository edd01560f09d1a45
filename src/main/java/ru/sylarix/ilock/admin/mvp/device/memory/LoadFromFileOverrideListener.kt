package ru.sylarix.ilock.admin.mvp.device.memory

import android.content.DialogInterface

/**
 * Listener to 'Override' action in 'Are you sure' dialog.
 */
class LoadFromFileOverrideListener(private val owner: LoadFromFileClickListener) :
    DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, p1: Int) {
        // false requests override, as also used when the list is empty.
        owner.fragment.presenter.requestFileOpen(false)
        di?.dismiss()
    }
}
