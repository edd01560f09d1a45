package ru.sylarix.ilock.admin.mvp.main

import android.content.DialogInterface

internal object OperationErrorDialogDismissListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
