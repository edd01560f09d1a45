/*
 * Shows one stored key as a FastAdapter list row, with the key bytes in pretty hex and a selection
 * checkbox. The item holds the key and its selection flag. The ViewHolder injects icons on each
 * bind and restores the checkbox from item.selected. When the user toggles the checkbox, it writes
 * the new state to both the item and its key, then reports +1 or -1 through selectionLambda so the
 * owner can keep a running checked count.
 */
package ru.sylarix.ilock.admin.mvp.device.memory

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import javax.inject.Inject
import net.talsaren.kab.utility.Hex
import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.view.ILockCommonIcons

class ILockMemoryItem(
    private val app: ILockAdminApplication,
    identifier: Long,
    var key: ILockMemoryKey,
    var selected: Boolean = true,
    val selectionLambda: (Int) -> Unit
) :
    AbstractItem<ILockMemoryItem, ILockMemoryItem.ViewHolder>() {

    /**
     * The identifier passed in becomes the FastAdapter identifier, which the adapter uses to tell
     * items apart.
     */
    init {
        this.withIdentifier(identifier)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_device_memory
    }

    override fun getType(): Int {
        return R.id.item_device_memory_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    class ViewHolder(val view: View) : FastAdapter.ViewHolder<ILockMemoryItem>(view) {

        @Inject
        lateinit var icons: ILockCommonIcons

        lateinit var item: ILockMemoryItem

        val actionCopyBufferLayout = view.findViewById<LinearLayout>(R.id.mem_action_buffer_icon_layout)
        val actionEditLayout = view.findViewById<LinearLayout>(R.id.mem_action_edit_icon_layout)

        /**
         * Clearing the code text and detaching the checkbox listener stops a recycled holder from
         * reporting toggles for the item it showed before.
         */
        override fun unbindView(item: ILockMemoryItem) {
            view.findViewById<TextView>(R.id.mem_code).text = null
            view.findViewById<AppCompatCheckBox>(R.id.mem_item_checkbox).setOnCheckedChangeListener(null)

        }

        override fun bindView(item: ILockMemoryItem, payloads: List<Any>) {

            // Injection runs on every bind, so icons is filled before the icon lookups below use
            // it.
            item.app.iLockUsrComponent().inject(this)


            this.item = item

            view.findViewById<ImageView>(R.id.mem_action_edit_icon).setImageDrawable(
                icons.getEditIcon())
            view.findViewById<ImageView>(R.id.mem_action_buffer_icon).setImageDrawable(
                icons.getCopyIcon())

            // The previous item's listener is cleared and the state restored before the listener is
            // attached, so rebinding never calls selectionLambda.
            view.findViewById<AppCompatCheckBox>(R.id.mem_item_checkbox).setOnCheckedChangeListener(null)
            view.findViewById<AppCompatCheckBox>(R.id.mem_item_checkbox).isChecked = item.selected

            view.findViewById<AppCompatCheckBox>(R.id.mem_item_checkbox).setOnCheckedChangeListener { buttonView, isChecked ->
                item.selected = isChecked
                // The key's flag is written along with the item's, so both stay in step.
                item.key.selected = isChecked
                // Checking reports +1 and unchecking reports -1, so three checks followed by one
                // uncheck give the owner's count a net +2.
                if (isChecked) {
                    item.selectionLambda.invoke(1)
                }
                else item.selectionLambda.invoke(-1)
            }

            view.findViewById<RelativeLayout>(R.id.mem_view_only_layout).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.mem_code).text = Hex.toPrettyHexString(
                item.key.key)

        }
    }
}
