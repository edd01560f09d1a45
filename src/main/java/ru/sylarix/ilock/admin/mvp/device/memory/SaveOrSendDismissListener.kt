/*
 * Closes the save-or-send dialog on click; a null dialog is simply ignored.
 */
package ru.sylarix.ilock.admin.mvp.device.memory

import android.content.DialogInterface

/**
 * Dismisses Save or Send dialog.
 */
object SaveOrSendDismissListener  : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, p1: Int) {
        di?.dismiss()
    }
}
