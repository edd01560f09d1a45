package ru.sylarix.ilock.admin.mvp.device.memory

import android.view.View
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.util.extension.ActivityExtensions

/**
 * Listens to 'Save to device memory' button and fires up 'Are you sure?' question.
 */
class SaveToMemoryClickListener(val fragment: ILockMemoryFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Search selected items on the list
        var hasItems = false
        // The labeled run lets the scan stop at the first selected item; a plain return would exit
        // onClick instead.
        run loop@{
            // An empty allItems leaves hasItems false, so the short message is shown instead of
            // the dialog.
            fragment.allItems.forEach {
                if(it.selected) {
                    hasItems = true
                    // return@loop leaves the run block, not just this iteration.
                    return@loop
                }
            }
        }
        // When there is selected items...
        if (hasItems) {
            // ...show Are you sure? dialog
            ActivityExtensions.showAlertDialog(
                activity = fragment.requireActivity(),
                title = fragment.strUpdateDeviceMemoryTitle,
                icon = fragment.icons.alertIcon,
                true,
                message = fragment.strUpdateDeviceMemoryDescription,
                background = R.drawable.ikey_dialog_background,

                positiveText = fragment.strAppend,
                positiveListener = SaveToMemoryAppendListener(this),
                negativeText = fragment.strCancel,
                negativeListener = SaveToMemoryCancelListener,
                neutralText = fragment.strOverride,
                neutralListener = SaveToMemoryOverrideListener(this)
            )
        } else {
            // ...otherwise show 'Select items to save' short message dialog
            ActivityExtensions.shortMessage(
                fragment.requireActivity(),
                fragment.strSelectAtLeastOneItemToSave
            )
        }
    }

}
