/*
 * Remembers which PP version was confirmed, in private shared preferences, and tells whether that
 * version still needs showing.
 */
package ru.sylarix.ilock.admin.preference

import android.content.Context
import android.content.SharedPreferences

class PrivacyPolicyPreference(appContext: Context) {

    companion object {
        const val NAMESPACE = "PP"

        const val KEY_PP_VER = "PP_VER"
        const val KEY_PP_DEF_VALUE = -1
    }

    private val prefs: SharedPreferences = appContext.getSharedPreferences(NAMESPACE, Context.MODE_PRIVATE)

    fun shouldShowPP(ppVersion: Int): Boolean {
        // With nothing stored this reads -1, so any other version reports true. After
        // setPPConfirmed(3), shouldShowPP(3) is false and shouldShowPP(4) is true.
        return prefs.getInt(KEY_PP_VER, KEY_PP_DEF_VALUE) != ppVersion
    }

    fun setPPConfirmed(ppVersion: Int) {
        prefs.edit().putInt(KEY_PP_VER, ppVersion).apply()
    }

}
