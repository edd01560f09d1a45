/*
 * Imports a pattern file picked through a content URI, turns patterns into views, and writes
 * patterns back to disk. Each public suspend method switches to the given dispatcher, which
 * defaults to IO, and calls a private counterpart. That counterpart submits the blocking work to a
 * shared thread pool and resumes the coroutine with its result or exception. Loading and saving
 * both read BuildConfig.CIPHER_PATTERNS and the shared AES session, so a file saved here uses the
 * same format that loading expects.
 */
package ru.sylarix.ilock.admin.mvp.device.clone

import android.content.Context
import android.content.Intent
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils
import ru.sylarix.ilock.admin.BuildConfig
import ru.sylarix.ilock.admin.device.pattern.DevicePattern
import ru.sylarix.ilock.admin.model.ILockPatternLiveData
import ru.sylarix.ilock.admin.util.SAFUtils
import ru.sylarix.ilock.util.encryption.AESSession

class ILockCloneFsRepository {

    /**
     * A cached pool shared by all three internal methods; the dispatcher thread is released while
     * the coroutine waits on a pool thread.
     */
    private val externalThreadPool = Executors.newCachedThreadPool()

    companion object {
        private const val ILOCK_PATTERN_JSON_TEMP = "ilock-user-pattern-tmp.json"

        // A fixed path under filesDir, so every load reuses and replaces the same temporary copy.
        fun getILockPatternTempFile(context: Context): File {
            return File(context.filesDir, ILOCK_PATTERN_JSON_TEMP)
        }
    }

    suspend fun loadFile(
        context: Context,
        intent: Intent,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ): ILockPatternLiveData.Pattern {
        return withContext(dispatcher) {
            loadFileInternal(intent, context)
        }
    }

    suspend fun <V> fileToView(
        converter: ILockPatternToViewConverter<V>,
        pattern: ILockPatternLiveData.Pattern,
        context: Context,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ): V? {
        return withContext(dispatcher) {
            fileToViewInternal(
                converter,
                pattern,
                context
            )
        }
    }

    suspend fun saveToFile(
        fileToSave: File,
        pattern: ILockPatternLiveData.Pattern,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ): File {
        return withContext(dispatcher) {
            saveToFileInternal(fileToSave, pattern)
        }
    }

    private suspend fun loadFileInternal(
        intent: Intent,
        context: Context
    ): ILockPatternLiveData.Pattern {
        return suspendCancellableCoroutine { continuation ->
            val task = externalThreadPool.submit {
                try {
                    val iLockPatternFile = getILockPatternTempFile(context)
                    // Deleting and recreating the file clears any copy left by an earlier load
                    // before the new content is written.
                    iLockPatternFile.delete()
                    iLockPatternFile.createNewFile()
                    // Each !! throws NullPointerException when the intent has no data URI or the
                    // resolver gives no stream, and the catch below passes that to the caller.
                    BufferedInputStream(context.contentResolver.openInputStream(intent.data!!)!!).use { bis ->
                        FileUtils.copyInputStreamToFile(
                            bis,
                            iLockPatternFile
                        )
                    }

                    val json: String
                    if (BuildConfig.CIPHER_PATTERNS) {
                        // The buffer is sized from the file length as an Int and readFully fills
                        // it completely, so the whole ciphertext is decrypted in one call; String
                        // decodes the result with the platform default charset.
                        val buffer = ByteArray(iLockPatternFile.length().toInt())
                        val dinput = DataInputStream(BufferedInputStream(FileInputStream(iLockPatternFile)))
                        dinput.use { it.readFully(buffer) }
                        json = String(aes.decryptECB(buffer))
                    } else {
                        json = FileUtils.readFileToString(iLockPatternFile, Charsets.UTF_8)
                    }
                    val devicePattern = DevicePattern.Companion.createModelFromJson(json)

                    // The result records the file source type, the display name from SAFUtils and
                    // the load time in epoch milliseconds; a null name throws and is reported as a
                    // failure.
                    continuation.resume(
                        ILockPatternLiveData.Pattern(
                            ILockPatternLiveData.Pattern.SOURCE_TYPE_FILE,
                            SAFUtils.getFileName(intent.data!!, context)!!,
                            System.currentTimeMillis(),
                            devicePattern
                        )
                    )

                } catch (throwable: Throwable) {
                    continuation.resumeWithException(throwable)
                }
            }
            // Cancelling the caller's coroutine cancels the pool task with interruption.
            continuation.invokeOnCancellation { task.cancel(true) }
        }
    }

    private suspend fun <V> fileToViewInternal(
        converter: ILockPatternToViewConverter<V>,
        pattern: ILockPatternLiveData.Pattern,
        context: Context
    ): V? {
        return suspendCancellableCoroutine { continuation ->
            // Lets the converter check whether its result is still wanted
            val isValidConv = AtomicBoolean(true)
            val task = externalThreadPool.submit {
                try {
                    // The converter gets isValidConv::get so it can check during long work whether
                    // its result is still wanted.
                    val view = converter.convertToView(pattern, context, isValidConv::get)
                    continuation.resume(view)
                } catch (throwable: Throwable) {
                    continuation.resumeWithException(throwable)
                }
            }

            continuation.invokeOnCancellation {
                // The flag is cleared before the interrupt, so a converter that ignores
                // interruption can still see that it should stop.
                isValidConv.set(false)
                task.cancel(true)
            }
        }
    }

    private suspend fun saveToFileInternal(
        fileToSave: File,
        pattern: ILockPatternLiveData.Pattern
    ): File {
        return suspendCancellableCoroutine { continuation ->
            val task = externalThreadPool.submit {
                try {
                    if (BuildConfig.CIPHER_PATTERNS) {
                        // The JSON is encoded as UTF-8 bytes before encryption, so after
                        // decryption loading gets back the same text.
                        val data = pattern.pattern.toJson().toByteArray(Charsets.UTF_8)
                        fileToSave.delete()
                        fileToSave.createNewFile()
                        FileUtils.writeByteArrayToFile(fileToSave, aes.encryptECB(data))
                    } else {
                        FileUtils.writeStringToFile(
                            fileToSave,
                            pattern.pattern.toJson(),
                            Charsets.UTF_8
                        )
                    }
                    // Resolves with the same File object it received.
                    continuation.resume(fileToSave)

                } catch (throwable: Throwable) {
                    continuation.resumeWithException(throwable)
                }
            }
            continuation.invokeOnCancellation { task.cancel(true) }
        }
    }

    /**
     * Built on the first encrypted load or save, then shared by both directions.
     */
    private val aes: AESSession by lazy {
        // Key bytes are a placeholder
        AESSession(null, ByteArray(16), "AES/ECB/PKCS7Padding")
    }
}
