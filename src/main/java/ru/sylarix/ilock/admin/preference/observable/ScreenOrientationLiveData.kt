/*
 * Integer orientation option stored as decimal text and defaulting to portrait (0). The settings
 * presenter only ever writes 0 or 1 to it.
 */
package ru.sylarix.ilock.admin.preference.observable

import android.content.Context

import ru.sylarix.ilock.util.permissions.AbstractSingleLiveDataPreference

/**
 * сохраняемая ориентация экрана
 */
class ScreenOrientationLiveData(appContext: Context): AbstractSingleLiveDataPreference<Int>(appContext){

    companion object {
        const val ORIENTATION_PORTRAIT = 0
        const val ORIENTATION_LANDSCAPE = 1
    }

    override fun serializeValue(value: Int) = value.toString()

    override fun defaultValue() = ORIENTATION_PORTRAIT

    /**
     * A missing value falls back to portrait, but stored text that is not a number makes toInt
     * throw NumberFormatException.
     */
    override fun deserializeValue(stringRepresentation: String?) =
            stringRepresentation?.toInt() ?: defaultValue()
}
