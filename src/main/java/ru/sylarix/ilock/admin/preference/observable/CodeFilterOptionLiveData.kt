/*
 * String option exposed as live data under the given name. Strings are stored unchanged, and both
 * a missing stored value and the default become the empty string.
 */
package ru.sylarix.ilock.admin.preference.observable

import android.content.Context

import ru.sylarix.ilock.util.permissions.AbstractSingleLiveDataPreference

class CodeFilterOptionLiveData(appContext: Context, name: String): AbstractSingleLiveDataPreference<String>(appContext, name){

    override fun serializeValue(value: String) = value

    override fun deserializeValue(stringRepresentation: String?) = stringRepresentation ?: ""

    override fun defaultValue() =""

}
