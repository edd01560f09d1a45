/*
 * Closes the options dialog on click; a null dialog is simply ignored.
 */
package ru.sylarix.ilock.admin.mvp.device.memory

import android.content.DialogInterface

/**
 * Dismisses options dialog.
 */
object OptionsDismissListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }
}
