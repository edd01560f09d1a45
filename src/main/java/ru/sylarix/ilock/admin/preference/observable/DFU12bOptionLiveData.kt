/*
 * Boolean DFU12b option persisted as "true" or "false" text. A missing value reads as false, and
 * toBoolean maps any text other than a case-insensitive "true" to false.
 */
package ru.sylarix.ilock.admin.preference.observable

import android.content.Context

import ru.sylarix.ilock.util.permissions.AbstractSingleLiveDataPreference

class DFU12bOptionLiveData(appContext: Context): AbstractSingleLiveDataPreference<Boolean>(appContext){

    protected override fun serializeValue(value: Boolean) = value.toString()

    override fun defaultValue() = false

    override fun deserializeValue(stringRepresentation: String?) =
            stringRepresentation?.toBoolean() ?: false

}
