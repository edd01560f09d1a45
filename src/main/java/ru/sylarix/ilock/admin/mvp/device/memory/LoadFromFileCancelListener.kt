package ru.sylarix.ilock.admin.mvp.device.memory

import android.content.DialogInterface

/**
 * Listener to 'Cancel' action in 'Are you sure?' dialog.
 */
object LoadFromFileCancelListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, p1: Int) {
        // Cancel closes the dialog without opening any file.
        di?.dismiss()
    }
}
