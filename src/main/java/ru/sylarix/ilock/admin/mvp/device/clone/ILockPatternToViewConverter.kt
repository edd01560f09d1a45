/*
 * Converts a pattern into a view of type V, or returns null.
 */
package ru.sylarix.ilock.admin.mvp.device.clone

import android.content.Context

import ru.sylarix.ilock.admin.model.ILockPatternLiveData

interface ILockPatternToViewConverter<out V> {
    fun convertToView(pattern: ILockPatternLiveData.Pattern, context: Context, isActive: () -> Boolean): V?
}
