/*
 * Adapts a Runnable into a dialog button listener that runs it on every click.
 */
package ru.sylarix.ilock.admin.mvp.main

import android.content.DialogInterface

internal class ActionClickListener(private val action: Runnable): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        action.run()
    }
}
