/*
 * Changes the password on the connected device and, if asked, stores it in the local device table.
 * attach() must run first, because it keeps the view, injects dependencies and builds the mapper
 * and repository. updatePassword then runs a change-password job in a coroutine and reports its
 * terminal result to the view on the main thread. unsubscribe() stops that launcher.
 */
package ru.sylarix.ilock.admin.mvp.device.settings.password

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext
import javax.inject.Inject
import ru.sylarix.ilock.admin.device.kco.ILockChangePassJob
import ru.sylarix.ilock.admin.model.DevicesCacheLiveData
import ru.sylarix.ilock.admin.mvp.repository.DeviceListRepository
import ru.sylarix.ilock.admin.sql.DeviceMapper
import ru.sylarix.ilock.admin.sql.DeviceModel
import ru.sylarix.ilock.admin.sql.ILockAdminDatabase
import ru.sylarix.ilock.device.kco.base.JobManager
import ru.sylarix.ilock.device.kco.base.JobResult
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.util.CoroutineLauncher
import ru.sylarix.ilock.util.log.ILogger

/**
 * Presenter for device password change
 */
class ILockPasswordPresenter : ILockPasswordContract.Presenter {

    @Inject
    lateinit var connectionLiveData: ILockConnectionLiveData

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var l: ILogger

    private lateinit var view: ILockPasswordContract.View

    private lateinit var repository: DeviceListRepository

    @Inject
    lateinit var database: ILockAdminDatabase

    @Inject
    lateinit var deviceCache: DevicesCacheLiveData

    private lateinit var mapper: DeviceMapper

    /**
     * Runs the job coroutines; unsubscribe() stops it, and each updatePassword call starts it
     * again.
     */
    private val cLauncher = CoroutineLauncher()

    override fun unsubscribe() {
        cLauncher.stop()
    }

    override fun subscribe() {}

    override fun attach(view: ILockPasswordContract.View): ILockPasswordPresenter {
        this.view = view
        // Injection must precede the next lines: database and l are injected fields, and reading
        // them earlier throws UninitializedPropertyAccessException.
        requireNotNull(view.iLockApplication).iLockUsrComponent().inject(this)
        mapper = database.getMapper(DeviceModel::class.java) as DeviceMapper
        l.setTag("NPWDP")
        repository = DeviceListRepository(
            view.iLockApplication!!,
            l,
            { true },
            { true },
            { true }
        )
        return this
    }

    override fun updatePassword(
        devicePassword: String,
        currentDevicePassword: String,
        saveOnSuccess: Boolean
    ) {
        // Throws before any job starts if the view has no application; view must already be set by
        // attach().
        val app = requireNotNull(view.iLockApplication)
        // start() precedes launch because unsubscribe() may have stopped this same launcher.
        cLauncher.start()
        cLauncher.launch {
            // Both passwords reach the job as US-ASCII bytes, and characters outside ASCII become
            // '?', so "café" is sent as c, a, f, ?.
            jobManager.startJob(
                ILockChangePassJob(
                    devicePassword.toByteArray(Charsets.US_ASCII),
                    currentDevicePassword.toByteArray(Charsets.US_ASCII),
                    app
                )
            )
                .collect { event ->
                    when (val result = event.jobResult) {
                        is JobResult.NotStarted -> {
                        }
                        is JobResult.IntermediateResult -> {
                        }
                        else -> {
                            // NotStarted and IntermediateResult are skipped; every other result
                            // counts as terminal and is handled on the main thread, since it calls
                            // into the view.
                            withContext(Dispatchers.Main) {
                                when (result) {
                                    is JobResult.Finished -> {
                                        // Success needs a Finished result holding a non-null
                                        // ILockChangePassJob.Result with status true; null, false
                                        // and non-Finished terminal results all end in onError.
                                        val res = result.result as ILockChangePassJob.Result?
                                        when (res) {
                                            null -> view.onError()
                                            else -> {
                                                when (res.status) {
                                                    true -> {
                                                        // The live connection takes the new password once
                                                        // the device accepts it, whether or not the stored
                                                        // copy below is updated.
                                                        connectionLiveData.setPassword(devicePassword)

                                                        // With saveOnSuccess false the database is left
                                                        // alone and onSuccess follows at once.
                                                        if (saveOnSuccess) {
                                                            // A missing device address makes requireNotNull
                                                            // throw inside this try, so that case also ends in
                                                            // onError.
                                                            try {
                                                                //update device info
                                                                val addr =
                                                                    requireNotNull(connectionLiveData.value?.device?.address)

                                                                // The cache is wiped before the database write, and
                                                                // loadDevices runs on both the success and the
                                                                // failure path.
                                                                deviceCache.wipe()

                                                                // Zero rows updated for this address makes require
                                                                // throw IllegalArgumentException, which the catch
                                                                // turns into onError.
                                                                require(
                                                                    mapper.updatePasswordForDevice(
                                                                        devicePassword,
                                                                        addr
                                                                    ) > 0
                                                                )
                                                                repository.loadDevices()
                                                                view.onSuccess()
                                                            } catch (e: Throwable) {
                                                                // Any Throwable from the steps above is logged with
                                                                // a fixed message, without the exception itself.
                                                                l.e("Failed to update stored password")
                                                                // The wiped cache is read again.
                                                                repository.loadDevices()
                                                                view.onError()
                                                            }
                                                        } else {
                                                            view.onSuccess()
                                                        }
                                                    }
                                                    else -> view.onError()
                                                }
                                            }
                                        }
                                    }
                                    else -> view.onError()
                                }
                            }
                        }
                    }
                }
        }
    }

}
