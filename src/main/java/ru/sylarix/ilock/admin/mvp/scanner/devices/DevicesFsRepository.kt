/*
 * Moves the stored device list between a JSON file, the app database and a shared in-memory cache.
 * Import copies a picked document into a private temp file, optionally decrypts it, parses it into
 * DeviceModel objects, replaces the whole device table and refreshes the cache. Export reads every
 * stored device and writes it back out as JSON, encrypted or plain according to the same build
 * flag. Each blocking step runs as one task on a private thread pool, bridged into a cancellable
 * coroutine that resumes with the result or the thrown error. Cancelling the coroutine cancels the
 * pooled task with interruption.
 */
package ru.sylarix.ilock.admin.mvp.scanner.devices

import android.content.Context
import android.content.Intent
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils
import ru.sylarix.ilock.admin.BuildConfig
import ru.sylarix.ilock.admin.model.DevicesCacheLiveData
import ru.sylarix.ilock.admin.sql.DeviceMapper
import ru.sylarix.ilock.admin.sql.DeviceModel
import ru.sylarix.ilock.admin.sql.ILockAdminDatabase
import ru.sylarix.ilock.util.ObjectUtils
import ru.sylarix.ilock.util.encryption.AESSession
import ru.sylarix.ilock.util.log.ILogger

class DevicesFsRepository {
    /**
     * Cached pool: threads are created on demand for each blocking task and reused when idle, so
     * the callers' dispatcher only waits on the continuation.
     */
    private val externalThreadPool: ExecutorService = Executors.newCachedThreadPool()
    /**
     * Shared across imports; it holds the time of the last cache fill and is matched against the
     * cached item's updateTimestamp.
     */
    private var cacheTimestamp: Long? = null

    /**
     * Only fields marked with Gson's Expose annotation are read or written, both on import and on
     * export.
     */
    internal val gson = GsonBuilder()
        .excludeFieldsWithoutExposeAnnotation()
        .setPrettyPrinting()
        .create()

    internal val aes: AESSession by lazy {
        AESSession(null, "AES_KEY_16_BYTES".toByteArray(Charsets.UTF_8), "AES/ECB/PKCS7Padding")
    }

    suspend fun loadFile(context: Context, intent: Intent, dispatcher: CoroutineDispatcher = Dispatchers.IO): List<DeviceModel> {
        return withContext(dispatcher) {
            loadFileInternal(intent, context)
        }
    }

    internal suspend fun loadFileInternal(intent: Intent, context: Context) = suspendCancellableCoroutine<List<DeviceModel>> { cont ->
        val future = externalThreadPool.submit {
            try {
                val destFile = getILockDevicesTempFile(context)
                // A null intent URI or a null stream from the resolver throws here; the catch
                // below turns that into a failed continuation. Copying the stream to a local file
                // first lets the decrypt branch size its buffer from the file length.
                context.contentResolver.openInputStream(intent.data!!)!!.use { inputStream ->
                    FileOutputStream(destFile).use { outputStream ->
                        val buf = ByteArray(4096)
                        while (true) {
                            val bytesRead: Int = inputStream.read(buf)
                            if (bytesRead == -1) break
                            outputStream.write(buf, 0, bytesRead)
                        }
                        outputStream.flush()
                    }
                }

                /**
                 * decrypt from file
                 */
                val devicesString: String
                if (BuildConfig.CIPHER_DEVICES) {
                    // The whole file is read into one array sized from its length, because
                    // decryptECB works on the complete ciphertext.
                    val jsonBytes = ByteArray(destFile.length().toInt())
                    val ins = BufferedInputStream(FileInputStream(destFile))
                    val dis = DataInputStream(ins)

                    dis.use { it.readFully(jsonBytes) }
                    devicesString = String(aes.decryptECB(jsonBytes))

                } else {
                    devicesString = FileUtils.readFileToString(destFile, Charsets.UTF_8)
                }

                // The anonymous TypeToken keeps the generic element type, so Gson builds
                // DeviceModel items rather than untyped maps.
                val devicesListType = object : TypeToken<ArrayList<DeviceModel>>() {}.type
                val devices = gson.fromJson<ArrayList<DeviceModel>>(
                    devicesString, devicesListType
                )
                cont.resume(devices)

            } catch (e: Throwable) {
                cont.resumeWithException(e)
            }
        }
        // Interrupts the pool task if the coroutine is cancelled; a resume that arrives after
        // cancellation is ignored by the coroutine library.
        cont.invokeOnCancellation { future.cancel(true) }
    }

    suspend fun updateDatabaseDevices(database: ILockAdminDatabase, devices: List<DeviceModel>, dispatcher: CoroutineDispatcher = Dispatchers.IO): Boolean {
        return withContext(dispatcher) {
            updateDatabaseDevicesInternal(database, devices)
        }
    }

    internal suspend fun updateDatabaseDevicesInternal(
        database: ILockAdminDatabase,
        devices: List<DeviceModel>
    ) = suspendCancellableCoroutine<Boolean> { cont ->
        val future = externalThreadPool.submit {
            try {
                // Clearing before inserting leaves the table holding exactly the imported list,
                // with no rows surviving from an earlier import.
                with(database.getMapper(DeviceModel::class.java) as DeviceMapper) {
                    deleteAll()
                    insertInTransaction(devices)
                }
                cont.resume(true)

            } catch (e: Throwable) {
                cont.resumeWithException(e)
            }
        }
        cont.invokeOnCancellation { future.cancel(true) }
    }

    suspend fun importDevices(
        database: ILockAdminDatabase,
        context: Context,
        intent: Intent,
        deviceCache: DevicesCacheLiveData,
        cacheListener: (Boolean) -> Boolean,
        l: ILogger,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ): Unit = withContext(dispatcher) {

        // Steps run in order: parse the file, replace the table, then rebuild the cache from what
        // the database now holds.
        val devices = loadFile(context, intent, dispatcher)
        updateDatabaseDevices(database, devices, dispatcher)
        // The table was just replaced, so no cache from before counts as current.
        cacheTimestamp = null

        val cacheItem = deviceCache.value
        // This branch is chosen only when the cached item's updateTimestamp matches cacheTimestamp
        // as compared by ObjectUtils.equals; the listener is then told true and the database is
        // not read again.
        if (cacheItem != null && ObjectUtils.equals(cacheTimestamp, cacheItem.updateTimestamp)) {
            l.i("Loading stored devices from cache")
            cacheListener(true)
            return@withContext

        } else {
            val allDevices = (database.getMapper(DeviceModel::class.java) as DeviceMapper)
                .findAll()

            // The same value is stored in the cache model, so a later comparison at the check
            // above sees a matching timestamp.
            cacheTimestamp = System.currentTimeMillis()

            /** add model to cache */
            cacheTimestamp?.let {
                deviceCache.update(DevicesCacheLiveData.Model(allDevices, it))
            }
        }
        // False tells the listener the devices came from a fresh database read; its Boolean return
        // value is not used.
        cacheListener(false)
    }

    suspend fun getDevicesFromDatabase(database: ILockAdminDatabase, dispatcher: CoroutineDispatcher = Dispatchers.IO): List<DeviceModel>{
        return withContext(dispatcher) {
            getDevicesFromDatabaseInternal(database)
        }
    }

    internal suspend fun getDevicesFromDatabaseInternal(
        database: ILockAdminDatabase
    ) = suspendCancellableCoroutine<List<DeviceModel>> { cont ->
        val future = externalThreadPool.submit {
            try {
                val devices = (database.getMapper(DeviceModel::class.java) as DeviceMapper)
                    .findAll()
                cont.resume(devices)

            } catch (e: Throwable) {
                cont.resumeWithException(e)
            }
        }
        cont.invokeOnCancellation { future.cancel(true) }
    }

    suspend fun saveToFile(
        fileToSave: File, devices: List<DeviceModel>,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) : File {
        return withContext(dispatcher) {
            saveToFileInternal(fileToSave, devices)
        }
    }

    internal suspend fun saveToFileInternal(
        fileToSave: File,
        devices: List<DeviceModel>
    ) = suspendCancellableCoroutine<File> { cont ->
        val future = externalThreadPool.submit {
            try {
                if (BuildConfig.CIPHER_DEVICES) {
                    // The JSON is turned into bytes before encryption so that encryptECB receives
                    // the whole document at once.
                    val jsonBytes = gson.toJson(devices).toByteArray()
                    with(fileToSave) {
                        // The file is deleted and recreated first, so nothing from an earlier
                        // export remains beside the new ciphertext.
                        delete()
                        createNewFile()

                        FileUtils.writeByteArrayToFile(fileToSave, aes.encryptECB(jsonBytes))
                    }

                } else {
                    FileUtils.write(fileToSave, gson.toJson(devices), Charsets.UTF_8)
                }
                cont.resume(fileToSave)

            } catch (e: Throwable) {
                cont.resumeWithException(e)
            }
        }
        cont.invokeOnCancellation { future.cancel(true) }
    }

    suspend fun exportDevices(
        database: ILockAdminDatabase,
        fileToSave: File,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) = withContext(dispatcher) {
        val devices = getDevicesFromDatabase(database, dispatcher)
        // Calls the internal variant directly because the block already runs on the chosen
        // dispatcher; the result is the written File.
        saveToFileInternal(fileToSave, devices)
    }

    companion object {

        private const val ILOCK_DEVICES_JSON_TEMP = "ilock-devices-tmp.json"

        /**
         * Same fixed name in app-private storage on every import, so each import overwrites the
         * previous temp copy.
         */
        fun getILockDevicesTempFile(context: Context): File {
            return File(context.filesDir, ILOCK_DEVICES_JSON_TEMP)
        }
    }
}
