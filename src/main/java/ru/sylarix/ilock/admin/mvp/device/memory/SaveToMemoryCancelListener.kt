/*
 * Closes the write-to-memory confirmation without calling writeDeviceMemory, so no write is
 * requested.
 */
package ru.sylarix.ilock.admin.mvp.device.memory

import android.content.DialogInterface

/**
 * Dismisses 'Are you sure?' dialog.
 */
object SaveToMemoryCancelListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, p1: Int) {
        di?.dismiss()
    }
}
