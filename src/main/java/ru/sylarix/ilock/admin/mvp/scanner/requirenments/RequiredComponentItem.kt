/*
 * Describes one row of a FastAdapter list: a requirement message, a right chevron and a status
 * icon. The item is built with an action, message and icon set, then tuned through the chained
 * withIcon and withComponentType calls before it is added to an adapter. Its ViewHolder looks up
 * the row's views on every bind and writes the message and both images, so a recycled row does not
 * keep the previous item's pictures.
 */
package ru.sylarix.ilock.admin.mvp.scanner.requirenments

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.view.EclipsingTextView
import ru.sylarix.ilock.view.ILockCommonIcons

class RequiredComponentItem(
        val action : Runnable,
        val message : String,
        val icons : ILockCommonIcons
) : AbstractItem<RequiredComponentItem, RequiredComponentItem.ViewHolder>(){
    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int = R.layout.scanner_requirenment_item
    /**
     * FastAdapter keys view holders by this type id, so rows of this class reuse only holders
     * inflated from this layout.
     */
    override fun getType(): Int = R.id.scanner_req_id

    var icon: Drawable? = null
    /**
     * Defaults to OPTIONAL and only matters when no explicit icon is set.
     */
    var componentType : Int = OPTIONAL

    fun withIcon(icon : Drawable?) : RequiredComponentItem {
        this.icon = icon
        return this
    }

    fun withComponentType(componentType: Int) : RequiredComponentItem{
        this.componentType = componentType
        return this
    }

    class ViewHolder(val view: View) : FastAdapter.ViewHolder<RequiredComponentItem>(view){
        override fun unbindView(item: RequiredComponentItem) {
            view.findViewById<EclipsingTextView>(R.id.sri_component_message).text = null
        }

        override fun bindView(item: RequiredComponentItem, payloads: MutableList<Any>) {
            StringHolder.applyTo(com.mikepenz.materialdrawer.holder.StringHolder(item.message),
                    view.findViewById<EclipsingTextView>(R.id.sri_component_message))
            view.findViewById<ImageView>(R.id.sri_component_shevron)
                    .setImageDrawable(item.icons.chevronRightWhite)

            // An explicit icon always wins. Otherwise any componentType other than NECESSARY gets
            // the optional icon, for example the default 2 or an unknown 0. Only 1 gets the
            // necessary icon.
            if (item.icon != null) {
                view.findViewById<ImageView>(R.id.sri_component_ico).setImageDrawable(item.icon)
            } else if(item.componentType != NECESSARY) {
                view.findViewById<ImageView>(R.id.sri_component_ico)
                        .setImageDrawable(item.icons.optionalComponent)
            } else {
                view.findViewById<ImageView>(R.id.sri_component_ico)
                        .setImageDrawable(item.icons.necessaryComponent)
            }
        }
    }

    companion object {
        const val NECESSARY = 1
        const val OPTIONAL = 2
    }
}
