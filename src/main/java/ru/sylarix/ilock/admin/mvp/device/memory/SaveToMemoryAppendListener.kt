package ru.sylarix.ilock.admin.mvp.device.memory

import android.content.DialogInterface

/**
 * Listens to 'Append' action in 'Are you sure?' dialog.
 */
class SaveToMemoryAppendListener(private val owner: SaveToMemoryClickListener) :
    DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, p1: Int) {
        // true requests appending to device memory; Override sends false.
        owner.fragment.presenter.writeDeviceMemory(true)
        di?.dismiss()
    }
}
