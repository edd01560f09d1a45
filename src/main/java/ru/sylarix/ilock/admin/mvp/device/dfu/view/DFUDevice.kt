/*
 * Picks a device descriptor that supplies the update dialog's title and message, the bundled
 * firmware asset, and an action id. The companion factory maps a missing connection state to
 * NULLDevice and any present state to ILock. It never returns UnknownDevice.
 */
package ru.sylarix.ilock.admin.mvp.device.dfu.view

import android.content.Context

import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.util.AssetsFirmwareList
import ru.sylarix.ilock.ldata.ILockConnectionLiveData

abstract class DFUDevice(
        val context: Context) {

    companion object {
        /**
         * A null model gives NULLDevice. Any non-null model gives ILock, whatever its contents.
         */
        fun dfuDeviceForState(context: Context, deviceState: ILockConnectionLiveData.Model?): DFUDevice = when (deviceState) {
            null -> NULLDevice(context)
            else -> ILock(context)
        }
    }

    abstract fun updateDialogTitle(): String
    abstract fun updateDialogMessage(): String
    abstract fun assetsFirmware(): AssetsFirmwareList.Firmware
    /**
     * Nullable in the contract, but all three nested classes return 0.
     */
    abstract fun openFileActionId(): Int?

    class UnknownDevice(context: Context) : DFUDevice(context) {
        // Fixed English text, not resources, so it is not localised.
        override fun updateDialogTitle() = "Error: unknown DEVICE"
        override fun updateDialogMessage() = "Error: unknown DEVICE"
        override fun assetsFirmware() = AssetsFirmwareList.ilock
        override fun openFileActionId(): Int? = 0
    }

    class NULLDevice(context: Context) : DFUDevice(context) {
        override fun updateDialogTitle() = "Error: NULL DEVICE"
        override fun updateDialogMessage() = "Error: NULL DEVICE"
        override fun assetsFirmware() = AssetsFirmwareList.ilock
        override fun openFileActionId(): Int? = 0
    }

    class ILock(context: Context) : DFUDevice(context) {
        private val strIKeyFirmwareUpdateTitle by lazy { context.getString(R.string.dfu_update_title) }
        private val strIkeyLongProcessWarning by lazy { context.getString(R.string.dfu_warning_long_process) }

        override fun updateDialogTitle() = strIKeyFirmwareUpdateTitle
        override fun updateDialogMessage() = strIkeyLongProcessWarning
        /**
         * All three nested classes point at the same ilock firmware asset.
         */
        override fun assetsFirmware() = AssetsFirmwareList.ilock
        override fun openFileActionId(): Int? = 0
    }
}
