/*
 * Contract for the devices screen. The View side handles list changes by row position, asks the
 * user to save or send an exported file, and reports whether the screen is resumed. The Presenter
 * side, bound to this View through BaseContract, handles deleting, saving, importing and exporting
 * devices.
 */
package ru.sylarix.ilock.admin.mvp.scanner.devices

import android.content.Intent

import java.io.File

import ru.sylarix.ilock.admin.mvp.BaseContract
import ru.sylarix.ilock.admin.mvp.main.ILockAdminContract
import ru.sylarix.ilock.admin.sql.DeviceModel

/**
 * Devices contract
 */
class DevicesContract {
    interface View: ILockAdminContract.View {
        fun addDeviceItem(model: DeviceModel)
        fun removeDeviceItem(position: Int)
        fun requestActionSaveOrSend(file: File)
        fun resumed(): Boolean
        fun updateDeviceItem(position: Int, deviceItem: DeviceItem)
        fun clearDevices()
    }

    interface Presenter: BaseContract.Presenter<View> {
        fun deleteDevice(deviceModel: DeviceModel, position: Int)
        fun requestImport()
        fun exportDevices()
        fun importDevices(intent: Intent)
        fun saveDevice(deviceModel: DeviceModel)
    }
}
