/*
 * Runs the device list screen. attach must be called first: it fills the injected fields and
 * builds the mapper and repository. subscribe then observes the device cache, starts a load and
 * runs any pending import, and unsubscribe undoes all three. Edits to a device go through the
 * mapper and then trigger a repository reload, and the cache observer redraws the whole list on
 * each emission. Export and import run on the coroutine launcher through DevicesFsRepository, and
 * they report back on the main thread only while the view is resumed.
 */
package ru.sylarix.ilock.admin.mvp.scanner.devices

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.io.File
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.model.DevicesCacheLiveData
import ru.sylarix.ilock.admin.model.RequestedFileLiveData
import ru.sylarix.ilock.admin.mvp.repository.DeviceListRepository
import ru.sylarix.ilock.admin.sql.DeviceMapper
import ru.sylarix.ilock.admin.sql.DeviceModel
import ru.sylarix.ilock.admin.sql.ILockAdminDatabase
import ru.sylarix.ilock.util.CoroutineLauncher
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.longMessage
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.shortMessage
import ru.sylarix.ilock.util.log.ILogger

class DevicesPresenter : DevicesContract.Presenter {
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var database: ILockAdminDatabase
    @Inject
    lateinit var l: ILogger
    @Inject
    lateinit var deviceCache: DevicesCacheLiveData
    @Inject
    lateinit var requestedFileLiveData: RequestedFileLiveData

    lateinit var view: DevicesContract.View
    lateinit var repository: DeviceListRepository
    lateinit var mapper: DeviceMapper
    private val cLauncher = CoroutineLauncher()
    private val strDeleted by lazy { context.getString(R.string.cmaf_deleted) }
    private val strDeleteError by lazy { context.getString(R.string.cmaf_delete_error) }
    private val strFetchError by lazy { context.getString(R.string.cmaf_load_error) }
    internal val strFileSaveError by lazy { context.getString(R.string.cmaf_failed_to_save) }
    internal val strDevicesLoaded by lazy { context.getString(R.string.cmaf_devices_loaded) }
    private val strSelectDevicesFile by lazy { context.getString(R.string.cmaf_select_devices) }

    val fsRepository = DevicesFsRepository()

    override fun attach(view: DevicesContract.View): DevicesPresenter {
        this.view = view
        // Until this injection runs, context, database and l are unset, so no lazy string may be
        // read before attach.
        view.iLockApplication!!.iLockUsrComponent().inject(this)
        l.setTag("PRES:DEL")
        mapper = database.getMapper(DeviceModel::class.java) as DeviceMapper
        // Each of the three lambdas returns true, and only the second one acts, by showing a short
        // load-error message.
        repository = DeviceListRepository(view.iLockApplication!!, l, { true }, { e ->
            view.activity().shortMessage(strFetchError)
            true
        }, { true })

        return this
    }

    override fun subscribe() {
        deviceCache.observe(view as LifecycleOwner, cacheObserver)
        repository.loadDevices()
        // A file pick stored under OPEN_DEVICES is consumed here, which is the same request code
        // that requestImport uses. Because it is consumed, the import runs once, and it starts
        // after the cache observer is in place.
        requestedFileLiveData.consume(RequestedFileLiveData.OPEN_DEVICES)?.let { importDevices(it.intent) }
    }

    override fun unsubscribe() {
        deviceCache.removeObservers(view as LifecycleOwner)
        repository.disposeAll()
        cLauncher.stop()
    }

    override fun deleteDevice(deviceModel: DeviceModel, position: Int) {
        try {
            l.i("Deleting device id ${deviceModel.id}:" + mapper.deleteByIPK(deviceModel.id))
            // The cache is wiped before this reload, whereas saveDevice reloads without wiping it.
            deviceCache.wipe()
            repository.loadDevices()
            view.activity().shortMessage(strDeleted)
        } catch (t: Throwable) {
            l.e("Error while deleting item $deviceModel: ", t)
            view.activity().shortMessage(strDeleteError)
        }
    }

    override fun saveDevice(deviceModel: DeviceModel) {
        try {
            deviceModel.apply { mapper.save(this) }
            repository.loadDevices()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun exportDevices() {
        val tempFile = getDevicesShareTempFile(context)
        // unsubscribe stops the launcher, so it is started again before each launch.
        cLauncher.start()
        cLauncher.launch {
            try {
                val file = fsRepository.exportDevices(database, tempFile)
                // With NonCancellable, the view callback still completes if the launcher is
                // stopped during the switch. The resumed check drops the callback when the screen
                // is not in front.
                withContext(Dispatchers.Main + NonCancellable) {
                    if (view.resumed())
                        view.requestActionSaveOrSend(file)
                }
            } catch (t: Throwable) {
                // A cancellation caused by stop ends quietly, with no log and no message.
                if (t is CancellationException) return@launch
                l.e("Error while saving pattern to file", t)
                if (view.resumed())
                    view.activity().longMessage(strFileSaveError)
            }
        }
    }

    override fun importDevices(intent: Intent) {
        cLauncher.start()
        cLauncher.launch {
            try {
                fsRepository.importDevices(database, context, intent, deviceCache, { true }, l)
                withContext(Dispatchers.Main + NonCancellable) {
                    if (view.resumed())
                        view.activity().longMessage(strDevicesLoaded)
                }
            } catch (t: Throwable) {
                withContext(Dispatchers.Main + NonCancellable) {
                    // Here cancellation is checked only after the switch to main, so this block
                    // runs even when the job was cancelled.
                    if (t is CancellationException) return@withContext
                    l.e("Error while loading device pattern from file", t)
                    if (view.resumed())
                        view.activity().longMessage(strFetchError)
                }
            }
        }
    }

    override fun requestImport() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        view.activity()?.startActivityForResult(Intent.createChooser(intent, strSelectDevicesFile), RequestedFileLiveData.OPEN_DEVICES)
    }

    /**
     * On each emission the list is cleared and every cached device is added again, and a null
     * model or device list leaves the list empty.
     */
    private val cacheObserver =
        Observer<DevicesCacheLiveData.Model> {
            view.clearDevices()
            it?.devices?.forEach { view.addDeviceItem(it) }
        }

    companion object {
        private const val DEVICES_SHARE_JSON_TEMP = "ilock-devices.json"

        /**
         * Every call returns the same path, so every export targets one file in the app's private
         * files directory.
         */
        fun getDevicesShareTempFile(context: Context) = File(context.filesDir, DEVICES_SHARE_JSON_TEMP)
    }
}
