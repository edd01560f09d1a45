/*
 * Single shared button listener that dismisses the error dialog for any button pressed.
 */
package ru.sylarix.ilock.admin.mvp.main

import android.content.DialogInterface

internal object ErrorDialogDismissListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
