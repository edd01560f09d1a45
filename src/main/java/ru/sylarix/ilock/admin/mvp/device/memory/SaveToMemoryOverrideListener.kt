package ru.sylarix.ilock.admin.mvp.device.memory

import android.content.DialogInterface

/**
 * Listens to 'Override' action in 'Are you sure' dialog.
 */
class SaveToMemoryOverrideListener(private val owner: SaveToMemoryClickListener) :
    DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, p1: Int) {
        // false requests override of device memory, versus true from Append.
        owner.fragment.presenter.writeDeviceMemory(false)
        di?.dismiss()
    }
}
