package ru.sylarix.ilock.admin.mvp.device.memory

import android.content.DialogInterface

/**
 * Listener to 'Append' action in 'Are you sure?' dialog.
 */
class LoadFromFileAppendListener(private val owner: LoadFromFileClickListener) :
    DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, p1: Int) {
        // true requests appending the file's items; Override sends false.
        owner.fragment.presenter.requestFileOpen(true)
        di?.dismiss()
    }
}
