/*
 * Declares the MVP contract for the BLE scanner screen. Its View shows BLE requirement state,
 * found devices, connection state, RSSI and the search animation. Its Presenter drives scanning,
 * permission requests, Bluetooth and location settings, connecting to a found device in admin
 * scope with a password or in raw scope, disconnecting, and opening the door.
 */
package ru.sylarix.ilock.admin.mvp.scanner

import net.talsaren.kab.model.FoundBleDevice
import ru.sylarix.ilock.admin.mvp.BaseContract
import ru.sylarix.ilock.admin.mvp.main.ILockAdminContract
import ru.sylarix.ilock.device.device.state.complex.ble.IBLERequirementsLiveData
import ru.sylarix.ilock.ldata.ILockConnectionLiveData

class ScannerContract {

    interface View: ILockAdminContract.View {

        fun updateRequirements(liveData: IBLERequirementsLiveData.Model)

        fun onScanPermissionsStateChanged(permissionsStateChangedWarning: String?)

        fun showAvailableDevices(devices: List<FoundBleDevice>)

        fun showDeviceStateInfo(iLockData: ILockConnectionLiveData.Model?)

        fun updateRSSI(rssi: Int)

        fun stopSearchAnimation()

        fun playSearchAnimation()

    }

    interface Presenter: BaseContract.Presenter<View> {

        fun navigateToLocationSettings(skip: Boolean)

        fun startScan(requestedByUser: Boolean)

        fun requestScanPermissions()

        fun turnOnBluetooth(skip: Boolean): Boolean

        fun isScanning(): Boolean

        fun disconnectDeviceIfAny()

        fun connectDeviceAdminScope(device: FoundBleDevice, password: String): Boolean

        fun connectDeviceRawScope(device: FoundBleDevice): Boolean

        fun openDoor()

    }


}
