/*
 * Presenter for the admin authentication dialog. It saves a device model and starts an admin
 * connection to a lock. attach fills every lateinit field: the injected services, the device
 * mapper and a DeviceListRepository. It must run before save or connect. save clears the device
 * cache, writes the model, reloads the device list, and then reports the result to the view.
 */
package ru.sylarix.ilock.admin.mvp.scanner.connect

import javax.inject.Inject

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.model.DevicesCacheLiveData
import ru.sylarix.ilock.admin.mvp.repository.DeviceListRepository
import ru.sylarix.ilock.admin.sql.DeviceMapper
import ru.sylarix.ilock.admin.sql.DeviceModel
import ru.sylarix.ilock.admin.sql.ILockAdminDatabase
import ru.sylarix.ilock.device.blemanager.MasterBleDeviceManager
import ru.sylarix.ilock.device.ilock.ILock
import ru.sylarix.ilock.util.log.ILogger

/**
 * Admin auth dialog presenter
 */
class AdminAuthDialogPresenter : AdminAuthDialogContract.Presenter {
    @Inject lateinit var masterDeviceManager: MasterBleDeviceManager
    @Inject lateinit var l: ILogger
    @Inject lateinit var database: ILockAdminDatabase
    @Inject lateinit var deviceCache: DevicesCacheLiveData

    private lateinit var repository: DeviceListRepository
    private lateinit var mapper: DeviceMapper
    private lateinit var view: AdminAuthDialogContract.View

    override fun attach(view: AdminAuthDialogContract.View): AdminAuthDialogPresenter {
        this.view = view
        // Injection has to happen first, because the next line reads the injected database. The
        // `!!` throws if the view has no application.
        view.getILockApplication()!!.iLockUsrComponent().inject(this)
        mapper = database.getMapper(DeviceModel::class.java) as DeviceMapper
        l.setTag("PRES:AAD")

        repository = DeviceListRepository(view.getILockApplication()!!, l, {true},
                {true}, {true})

        return this
    }

    override fun subscribe() {}
    override fun unsubscribe() {}

    override fun save(deviceModel: DeviceModel) {
        try {
            // The cache is wiped before the write and the reload. Any Throwable from these three
            // steps skips onSaved, prints its stack trace and calls onSaveFailed(true) instead.
            deviceCache.wipe()
            mapper.save(deviceModel)
            repository.loadDevices()
            view.onSaved(true)
        } catch (t: Throwable) {
            t.printStackTrace()
            view.onSaveFailed(true)
        }
    }


    override fun connect(deviceUid: String, devicePassword: String) {
        // Hands the uid to the master BLE manager with the password wrapped as an admin connection
        // type. Nothing is returned or reported to the view here.
        masterDeviceManager.connectILock(deviceUid, ILock.ConnectionType.AdminConnection(devicePassword))
    }
}
