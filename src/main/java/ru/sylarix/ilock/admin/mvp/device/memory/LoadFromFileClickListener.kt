/*
 * Handles the load-from-file button. When the key list already holds items, it asks whether to
 * append, override or cancel; otherwise it opens a file at once. The user's choice reaches the
 * presenter as the boolean passed to requestFileOpen, with true for Append and false for Override.
 */
package ru.sylarix.ilock.admin.mvp.device.memory

import android.view.View
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.util.extension.ActivityExtensions

/**
 * Listener to 'Load from iLock file button'
 */
class LoadFromFileClickListener(val fragment: ILockMemoryFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // An empty list has nothing to keep, so the dialog is skipped.
        when (!fragment.keyItemAdapter.itemList.isEmpty()) {
            true -> {
                ActivityExtensions.showAlertDialog(
                    activity = fragment.requireActivity(),
                    title = fragment.strLoadFromFileTitle,
                    icon = fragment.icons.alertIcon,
                    true,
                    message = fragment.strLoadFromFileDescription,
                    background = R.drawable.ikey_dialog_background,
                    positiveText = fragment.strAppend,
                    positiveListener = LoadFromFileAppendListener(this),
                    negativeText = fragment.strCancel,
                    negativeListener = LoadFromFileCancelListener,
                    neutralText = fragment.strOverride,
                    neutralListener = LoadFromFileOverrideListener(this)
                )
            }
            else -> {
                // Same call the Override choice makes.
                fragment.presenter.requestFileOpen(false)
            }
        }
    }

}
