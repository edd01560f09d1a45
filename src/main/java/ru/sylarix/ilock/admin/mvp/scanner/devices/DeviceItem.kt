/*
 * FastAdapter list item that shows one stored device with a lock icon, delete and edit icons, a
 * name and a MAC line. Set the item's model with withDevice. FastAdapter then inflates item_lock
 * and wraps it with getViewHolder. bindView injects the holder's icons and context and fills the
 * views, and unbindView clears the two text fields.
 */
package ru.sylarix.ilock.admin.mvp.scanner.devices

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem

import java.text.MessageFormat

import javax.inject.Inject

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.sql.DeviceModel
import ru.sylarix.ilock.view.ILockCommonIcons

class DeviceItem(private val app: ILockAdminApplication): AbstractItem<DeviceItem, DeviceItem.ViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.item_lock
    }

    override fun getType(): Int {
        return R.id.item_device_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    /**
     * Must be set through withDevice before the item is bound. bindView reads it, and an unset
     * lateinit throws.
     */
    lateinit var device: DeviceModel
    fun withDevice(device: DeviceModel): DeviceItem {
        this.device = device
        return this
    }

    class ViewHolder(val view: View) : FastAdapter.ViewHolder<DeviceItem>(view) {

        @Inject lateinit var icons: ILockCommonIcons
        @Inject lateinit var context: Context
        /**
         * Both layouts are looked up once, when the holder is created. bindView and unbindView
         * never touch them.
         */
        val actionEdit = view.findViewById<RelativeLayout>(R.id.item_lock_edit_icon_layout)
        val actionDelete = view.findViewById<RelativeLayout>(R.id.item_lock_delete_icon_layout)

        /**
         * The lazy getter reads context, so it only works after the injection at the top of
         * bindView. The string is then fetched once per holder and reused on later binds.
         */
        private val strNamePattern: String by lazy {
            context.getString(R.string.cmdl_name_pattern)
        }

        private val strMacPattern: String by lazy {
            context.getString(R.string.cmdl_mac_pattern)
        }

        override fun bindView(item: DeviceItem, payloads: MutableList<Any>) {
            // Runs on every bind, so the holder's injected fields are set again each time it is
            // reused.
            item.app.iLockUsrComponent().inject(this)

            view.findViewById<ImageView>(R.id.item_lock_icon).setImageDrawable(icons.getLockDisconnectedIcon())
            view.findViewById<ImageView>(R.id.item_lock_delete_icon).setImageDrawable(icons.getDeleteIcon())
            view.findViewById<ImageView>(R.id.item_lock_edit_icon).setImageDrawable(icons.getEditIcon())
            // MessageFormat puts alterName in place of {0} in the pattern. A pattern such as
            // "Name: {0}" with "Door" gives "Name: Door".
            view.findViewById<TextView>(R.id.item_lock_name).text = MessageFormat.format(strNamePattern, item.device.alterName)
            view.findViewById<TextView>(R.id.item_lock_mac).text = MessageFormat.format(strMacPattern, item.device.uid)
        }

        /**
         * Only the two texts are reset. The icons stay until the next bind sets them again.
         */
        override fun unbindView(item: DeviceItem) {
            view.findViewById<TextView>(R.id.item_lock_name).text = null
            view.findViewById<TextView>(R.id.item_lock_mac).text = null
        }
    }
}
