/*
 * Declares the app settings screen: the presenter takes each setting change from the view and
 * hands a Settings snapshot back for the view to display.
 */
package ru.sylarix.ilock.admin.mvp.settings

import ru.sylarix.ilock.admin.mvp.BaseContract
import ru.sylarix.ilock.admin.mvp.main.ILockAdminContract

class AppSettingsContract{
    data class Settings(
            val orientation: Int,
            val developerMode: Boolean,
            val packets12b: Boolean)

    interface Presenter : BaseContract.Presenter<AppSettingsContract.View>{
        fun setOrientation(orientation : Int)
        fun setDeveloperMode(isOn: Boolean)
        fun set12b(isOn: Boolean)
    }

    interface View : ILockAdminContract.View{
        fun setView(settings: Settings)
    }
}
