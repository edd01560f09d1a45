/*
 * Loads the list of known device models off the main thread and hands it to the constructor
 * callbacks on the main thread. It reuses the shared cache LiveData when that cache still holds
 * the list this instance stored, and reads the database otherwise. The database and the cache are
 * injected in init, so they are ready before loadDevices runs. loadDevices subscribes to
 * getDevices, and disposeAll cancels that subscription.
 */
package ru.sylarix.ilock.admin.mvp.repository

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import javax.inject.Inject
import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.model.DevicesCacheLiveData
import ru.sylarix.ilock.admin.sql.DeviceMapper
import ru.sylarix.ilock.admin.sql.DeviceModel
import ru.sylarix.ilock.admin.sql.ILockAdminDatabase
import ru.sylarix.ilock.util.ObjectUtils
import ru.sylarix.ilock.util.RXRetryDelayed
import ru.sylarix.ilock.util.log.ILogger

/**
 * Реализация репозитория списка устройств, признаваемых iLock.admin
 */
class DeviceListRepository(app: ILockAdminApplication, private val l: ILogger, private val onSuccess: (List<DeviceModel>) -> Boolean, private val onError: (Throwable) -> Boolean, private val cacheListener: (Boolean) -> Boolean) {

    /**
     * Timestamp this instance last wrote into devicesListCache. It is null until the first
     * database read, and getDevices compares it with the cache's updateTimestamp.
     */
    private var cacheTimestamp: Long? = null

    @Inject
    lateinit var database: ILockAdminDatabase

    @Inject
    lateinit var devicesListCache: DevicesCacheLiveData

    init {
        // This injection must run before any use of database or devicesListCache, because reading
        // a lateinit field before it is set throws.
        app.iLockUsrComponent().inject(this)
    }

    fun loadDevices() {
        loadDevices(onSuccess, onError)
    }

    private var devicesDisposable: DisposableObserver<List<DeviceModel>>? = null
    /**
     * fromCallable emits the single list that getDevices returns, so onNext runs once per load. A
     * failing getDevices is retried through RXRetryDelayed before onError is reached. getDevices,
     * and so cacheListener, runs on the io scheduler rather than the main thread.
     */
    private fun loadDevices(onSuccess: (List<DeviceModel>) -> Boolean, onError: (Throwable) -> Boolean) {
        devicesDisposable = Observable.fromCallable(
                object : Callable<List<DeviceModel>> {
                    override fun call(): List<DeviceModel> {
                        return getDevices()
                    }
                }
        ).retryWhen(RXRetryDelayed(3, 500))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<List<DeviceModel>>() {
                    override fun onComplete() {
                        dispose()
                    }

                    override fun onNext(t: List<DeviceModel>) {
                        onSuccess.invoke(t)
                    }

                    override fun onError(e: Throwable) {
                        onError.invoke(e)
                        dispose()
                    }

                })
    }

    /**
     * Cancels a load still in progress, so its callbacks are not invoked afterwards. Calling it
     * again, or with no load started, does nothing.
     */
    fun disposeAll() {
        val dd = devicesDisposable
        if (dd != null) {
            if (!dd.isDisposed) {
                dd.dispose()
            }

            devicesDisposable = null
        }

    }

    private fun getDevices(): List<DeviceModel> {
        // The cache is used only while it still holds the list stored by this repository
        val cachedList = devicesListCache.getValue()
        if (cachedList != null && ObjectUtils.equals(cacheTimestamp, cachedList.updateTimestamp)) {
            l.i("Loading stored devices from cache")
            cacheListener.invoke(true)
            return cachedList.devices
        }

        // The cast assumes that the mapper registered for DeviceModel is a DeviceMapper. Any other
        // mapper throws ClassCastException, which leads to a retry and then onError.
        val deviceMapper = database.getMapper(DeviceModel::class.java) as DeviceMapper
        val rv = deviceMapper.findAll()

        // For example, if this read stores ts=1000 and the cache later receives a list stamped
        // 2000, the next getDevices sees a mismatch and reads the database again.
        val ts = System.currentTimeMillis()
        cacheTimestamp = ts
        devicesListCache.update(DevicesCacheLiveData.Model(rv, ts))
        cacheListener.invoke(false)

        return rv
    }
}
