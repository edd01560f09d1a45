/*
 * Declares the view–presenter contract for the device DFU screen. The presenter holds the device
 * model and remote version info, and it handles actions such as entering or leaving DFU mode and
 * updating firmware. The view receives the resulting UI state, version strings, button enablement,
 * changelog HTML and firmware source options. Both interfaces extend their BaseContract
 * counterparts, and the View also implements DFUViewAccessors.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu

import android.app.Activity
import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.mvp.BaseContract
import ru.sylarix.ilock.admin.mvp.device.dfu.model.DFULiveData
import ru.sylarix.ilock.admin.mvp.device.dfu.view.DFUDevice
import ru.sylarix.ilock.ldata.ILockConnectionLiveData

class DFUContract {
    companion object {
        const val SOMETHING_WRONG_DIALOG_CALLBACK_DELAY = 90_000L // 1.5 minutes

        /**
         * These are plain Int codes for a firmware source, matching in order the three flags of
         * FirmwareOptions. updateFirmware takes an Int, so nothing enforces this range.
         */
        const val OPTION_SERVER = 0
        const val OPTION_ASSETS = 1
        const val OPTION_FILES = 2
    }

    /**
     * descriptionUrl has no default, so callers must pass it even when it is null. available
     * defaults to false.
     */
    data class RemoteVersionInfo(
            val remoteVersionString: String,
            val url:String? = null,
            val descriptionUrl: String?,
            val available:Boolean = false
    )


    interface View : BaseContract.View, DFUViewAccessors {
        fun setModel(model: DFULiveData.UIState)
        fun setAvailableServerVersion(availableVersion:RemoteVersionInfo)
        fun setDeviceVersion(deviceVersion:String, inDFU:Boolean)
        fun setEnterDFUEnabled(enabled:Boolean)
        fun setLeaveDFUEnabled(enabled:Boolean)
        fun setUpdateButtonEnabled(enabled: Boolean)
        fun setUpdateNotNeeded(notNeeded:Boolean)
        fun showChangelog(htmlPage:String)
        fun setFirmwareOptions(options: FirmwareOptions)
        fun setExtendedOptionVisibility(isVisible :Boolean)

        fun showSomethingWrongDialog()
        fun dismissSomethingWrongDialog()

        fun activity():Activity?
    }

    data class FirmwareOptions(
                               val remoteEnabled:Boolean,
                               val assetsEnabled:Boolean,
                               val filesystemEnabled:Boolean)

    interface Presenter : BaseContract.Presenter<View> {
        val device:ILockConnectionLiveData.Model?

        fun updateVersionInfo(inBackground: Boolean)
        fun updateServerInfo()
        /**
         * It is non-null, so the presenter must return an instance at all times.
         */
        val remoteVersionInfo: RemoteVersionInfo
        fun createDescription(url: String)

        fun toDFUMode()
        fun fromDFUMode()
        fun updateFirmware(option: Int)

        fun onDestroy()
        fun hasFirmwareFileSet():Boolean
    }
}
