package ru.sylarix.ilock.admin.mvp.device.memory

import android.content.DialogInterface

/**
 * Dismisses option dialog.
 */
object OptionsDismissListener5 : DialogInterface.OnClickListener {

    /**
     * Dismisses on any button; a null dialog is ignored.
     */
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.let {
            it.dismiss()
        }
    }
}
