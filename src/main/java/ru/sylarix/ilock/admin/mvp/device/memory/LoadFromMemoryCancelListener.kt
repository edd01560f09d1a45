/*
 * Closes the load-from-memory confirmation without calling the presenter, so nothing is loaded.
 */
package ru.sylarix.ilock.admin.mvp.device.memory

import android.content.DialogInterface

/**
 * Dismisses 'Are you sure?' dialog.
 */
object LoadFromMemoryCancelListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, p1: Int) {
        di?.dismiss()
    }
}
