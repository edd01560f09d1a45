/*
 * Contract between a lock settings screen and its presenter, where the view renders
 * AdminProtocol.LockSettings into its controls and builds one back from them, and the presenter
 * handles saving and loading.
 */
package ru.sylarix.ilock.admin.mvp.device.settings

import ru.sylarix.ilock.admin.device.AdminProtocol
import ru.sylarix.ilock.admin.mvp.BaseContract
import ru.sylarix.ilock.admin.mvp.main.ILockAdminContract

class ILockSettingsContract {
    interface View : ILockAdminContract.View {
        fun setDeviceUID(mac: String)
        fun setNoConnection(noConnection: Boolean)
        fun setDeviceFirmwareVersion(version: String, color: Int)
        /**
         * Paired with setViewFromSettings, which goes the other way, from LockSettings into the
         * controls.
         */
        fun viewToSettings(): AdminProtocol.LockSettings
        fun setViewFromSettings(settings: AdminProtocol.LockSettings)
        fun enableControls(enabled: Boolean)
        fun enableDeveloperSettings(enabled: Boolean)
        fun setPacketBytesAndBits(bytes: String, bits: String)
        fun enableSaveButton(enabled: Boolean)
        fun setAboutLockNote(aboutDevice: String)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun onSaveClick()
        fun onLoadClick()
        fun updateSettingsDataFromUI()
    }
}
