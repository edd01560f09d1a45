/*
 * Collects up to three drawables and combines them into a StateListDrawable for a selectable
 * option. A slot that was never set is added as null.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu.view

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

class DFUOptionStateDrawableBuilder {
    private var enabledDrawable: Drawable? = null
    private var disabledDrawable: Drawable? = null
    private var checkedDrawable: Drawable? = null

    /**
     * Each setter returns the builder, so calls can be chained before build.
     */
    fun applyEnabledDrawable(d: Drawable) = apply { enabledDrawable = d }
    fun applyDisabledDrawable(d: Drawable) = apply { disabledDrawable = d }
    fun applyCheckedDrawable(d: Drawable) = apply { checkedDrawable = d }

    fun build(): StateListDrawable {
        val sld = StateListDrawable()
        sld.setExitFadeDuration(400)
        // StateListDrawable uses the first matching entry, so order matters. A disabled option
        // shows disabledDrawable even when it is also selected.
        sld.addState(intArrayOf(-android.R.attr.state_enabled), disabledDrawable)
        sld.addState(intArrayOf(android.R.attr.state_selected), checkedDrawable)
        sld.addState(intArrayOf(android.R.attr.state_checked), checkedDrawable)
        sld.addState(intArrayOf(android.R.attr.state_activated), checkedDrawable)
        // Enabled is listed last, so the selected, checked and activated entries take priority
        // over it.
        sld.addState(intArrayOf(android.R.attr.state_enabled), enabledDrawable)
        return sld
    }
}
