/*
 * Single shared dialog button listener that dismisses its dialog whichever button was pressed.
 */
package ru.sylarix.ilock.admin.mvp.main

import android.content.DialogInterface

internal object ActionDialogDismissListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
