/*
 * Shows one journal event as a FastAdapter list row with a selection checkbox. The item keeps its
 * own selected flag. When the checkbox is toggled, it copies the new state onto the event and
 * reports +1 or -1 through selectionLambda, so the owner can keep a count of selected rows. Only
 * key events are drawn: the type and action icons, the checked state, and the key as hex text.
 */
package ru.sylarix.ilock.admin.mvp.device.journal

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import javax.inject.Inject
import net.talsaren.kab.utility.Hex
import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.util.DeviceEventDispatcher
import ru.sylarix.ilock.view.ILockCommonIcons

class JournalItem
(
    private val app : ILockAdminApplication,
    identifier: Long,
    val event: DeviceEventDispatcher.JournalEvent,
    var selected: Boolean = true,
    val selectionLambda: (toAdd: Int) -> Unit)
    : AbstractItem<JournalItem, JournalItem.ViewHolder>() {
    init {
        // The identifier becomes this item's id within the adapter.
        super.withIdentifier(identifier)
    }

    override fun getLayoutRes(): Int = R.layout.item_journal

    override fun getType(): Int = R.id.item_journal_id

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    /**
     * ViewHolder is referenced by RecyclerView.
     */
    class ViewHolder(val view: View) : FastAdapter.ViewHolder<JournalItem>(view) {
        @Inject
        lateinit var icons: ILockCommonIcons
        val actionLayout = view.findViewById<LinearLayout>(R.id.journal_action_layout)
        lateinit var item: JournalItem

        override fun unbindView(item: JournalItem) {
            // The listener is cleared on unbind so that a recycled checkbox does not report
            // changes to the item it showed before.
            view.findViewById<TextView>(R.id.journal_event_message).text = null
            view.findViewById<AppCompatCheckBox>(R.id.journal_item_checkbox)
                .setOnCheckedChangeListener(null)
        }

        override fun bindView(item: JournalItem, payloads: List<Any>) {
            //Кинжектим вниз.
            item.app.iLockUsrComponent().inject(this)

            this.item = item

            val event = item.event
            // Only the Key case is handled; for other event kinds the row's views are left
            // untouched.
            when (event) {
                is DeviceEventDispatcher.JournalEvent.Key -> {
                    view.findViewById<ImageView>(R.id.journal_type_icon)
                        .apply {
                            this.setImageDrawable(icons.keyInactiveIcon)
                        }

                    view.findViewById<ImageView>(R.id.journal_action_icon)
                        .apply {
                            this.setImageDrawable(icons.copyIcon)
                        }

                    // The checked state is restored before the listener is attached in the next
                    // step, so this assignment is not counted as a user change.
                    view.findViewById<AppCompatCheckBox>(R.id.journal_item_checkbox).apply {
                        isChecked = item.selected
                    }

                    view.findViewById<AppCompatCheckBox>(R.id.journal_item_checkbox)
                        .setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {
                            override fun onCheckedChanged(buttonView: CompoundButton,
                                                          isChecked: Boolean) {
                                // Both flags are updated before the count callback runs, so the
                                // item and the event agree by the time the owner recounts.
                                item.selected = isChecked
                                item.event.isSelected = isChecked
                                if (isChecked) {
                                    item.selectionLambda.invoke(1)
                                } else {
                                    item.selectionLambda.invoke(-1)
                                }
                            }
                        })

                    view.findViewById<TextView>(R.id.journal_event_message).apply {
                        text = Hex.toPrettyHexString(event.key)
                    }
                }
            }
        }
    }
}
