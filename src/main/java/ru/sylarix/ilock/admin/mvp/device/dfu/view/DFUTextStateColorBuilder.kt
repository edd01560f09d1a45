/*
 * Builds a text ColorStateList with the same state order as DFUOptionStateDrawableBuilder, so text
 * and background switch together.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu.view

import android.content.Context
import android.content.res.ColorStateList

import androidx.core.content.ContextCompat

class DFUTextStateColorBuilder(
        private val enabledColor: Int,
        private val disabledColor: Int,
        private val checkedColor: Int) {

    /**
     * The constructor arguments are color resource ids, resolved only when build runs with a
     * context.
     */
    private fun color(color: Int, context: Context) = ContextCompat.getColor(context, color)

    fun build(context: Context): ColorStateList {
        val states = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_activated),
                intArrayOf(android.R.attr.state_enabled))

        // Each entry matches the state at the same index. The first matching state wins, so a
        // disabled, checked view gets disabledColor.
        val colors = intArrayOf(
                color(disabledColor, context),
                color(checkedColor, context),
                color(checkedColor, context),
                color(checkedColor, context),
                color(enabledColor, context))
        return ColorStateList(states, colors)
    }
}
