/*
 * Handles the load-from-device-memory button. When the key list already has items, it shows a
 * dialog offering Append, Override or Cancel. With an empty list, it requests device memory
 * straight away. The choice reaches the presenter through requestDeviceMemory's boolean, with true
 * for Append and false for Override.
 */
package ru.sylarix.ilock.admin.mvp.device.memory

import android.view.View
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.util.extension.ActivityExtensions

/**
 * Listens to 'Load from device memory' button and fires up 'Are you sure?' question.
 */
class LoadFromMemoryClickListener(val fragment: ILockMemoryFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // With no current items there is nothing to merge, so confirmation is skipped.
        when (!fragment.keyItemAdapter.itemList.isEmpty()) {
            true -> {
                ActivityExtensions.showAlertDialog(
                    activity = fragment.requireActivity(),
                    title = fragment.strLoadFromMemoryTitle,
                    icon = fragment.icons.alertIcon,
                    true,
                    message = fragment.strLoadFromMemoryDescription,
                    background = R.drawable.ikey_dialog_background,
                    positiveText = fragment.strAppend,
                    positiveListener = LoadFromMemoryAppendListener(this),
                    negativeText = fragment.strCancel,
                    negativeListener = LoadFromMemoryCancelListener,
                     neutralText = fragment.strOverride,
                    neutralListener = LoadFromMemoryOverrideListener(this)
                )
            }
            else -> {
                // Matches the Override path, since there is nothing to append to.
                fragment.presenter.requestDeviceMemory(false)
            }
        }
    }

}
