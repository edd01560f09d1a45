/*
 * Erases the connected device's memory as a UI job. provideFlow requires a connection, updates the
 * shared dialog with the erasing text, shows it, then writes the erase request and waits up to 20
 * seconds for any notification. A reply that does not begin with the expected success bytes fails
 * the flow with an error message that includes the formatted reply; otherwise a successful Result
 * is emitted.
 */
package ru.sylarix.ilock.admin.device.kco

import java.text.MessageFormat
import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.model.DeviceMemoryLiveData
import ru.sylarix.ilock.device.kco.ILockJobFlowProvider
import ru.sylarix.ilock.device.kco.base.JobFlowProvider
import ru.sylarix.ilock.util.extension.startsWith
import ru.sylarix.ilock.util.extension.toPrettyString

/**
 * Представление задачи на выполнение операции стирания памяти устройства
 *
 * @property deviceMemoryLiveData данные о памяти устройства [DeviceMemoryLiveData]
 * @constructor иициализирует зависимости
 *
 * @param app приложение, в котором происходит инициализация
 * @param type тип задачи [Type]
 */
class ILockEraseKeysJob(
    app: ILockAdminApplication,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : ILockJobFlowProvider(app.injector, type, priority, uuid) {

    /**
     * Set by the injection in init, so it is available once construction finishes.
     */
    @Inject
    lateinit var deviceMemoryLiveData: DeviceMemoryLiveData

    /**
     * Lazy, so the resource is resolved only on first use, after the job is built.
     */
    private val strNoConnection: String by lazy {
        getStr(R.string.cs_no_connection)
    }

    private val strErasingStorage: String by lazy {
        getStr(R.string.mem_umj_erasing)
    }

    private val strUnexpectedAnswer: String by lazy {
        getStr(R.string.mem_umj_unexpected_answer)
    }

    private val strEraseError: String by lazy {
        getStr(R.string.mem_umj_erase_error)
    }

    init {
        app.iLockUsrComponent().inject(this)
    }

    override suspend fun provideFlow(): Flow<Result> {
        return flow {
            // With no connection this throws IllegalArgumentException carrying the no-connection
            // text, so the flow ends before the dialog changes or anything is sent.
            requireNotNull(dependencies.connection.value) { strNoConnection }
            update(dialog.copy(message = strErasingStorage))
            notifyUIStarted()
            // Both buttons are cleared, so the shown dialog offers no actions while erasing.
            update(dialog.copy(hint = strErasingStorage, positiveButton = null, negativeButton = null))
            showDialog()
            secureWriteBle(P_REQUEST_ERASE_MEMORY)
            // 20 seconds becomes 20000 ms; a timeout is not caught here and ends the flow.
            val response = waitForAnyNotification(TimeUnit.SECONDS.toMillis(ERASE_TIMEOUT_SEC))
            // Only the prefix is compared, so extra bytes after the five expected ones are
            // ignored.
            if (!(response startsWith Q_RESPONSE_ERASE_MEMORY_OK)) {
                throw IllegalArgumentException(
                    strEraseError + "\n\n" +
                        MessageFormat.format(strUnexpectedAnswer, response.toPrettyString())
                )
            }
            // Only true is ever emitted; every failure reaches the caller as an exception instead.
            emit(Result(true))
        }
    }

    /**
     * @property success статус завершения операции
     */
    data class Result(
        val success: Boolean
    ) : JobFlowProvider.Result()

    companion object {
        /**
         * Время удаления памяти устройства
         */
        private const val ERASE_TIMEOUT_SEC = 20L
        /**
         * Пакет запроса на выполнение операции очистки памяти устройства
         */
        private val P_REQUEST_ERASE_MEMORY = byteArrayOf(0xAA.toByte(), 0x05, 0x03, 0x00)
        private val Q_RESPONSE_ERASE_MEMORY_OK = byteArrayOf(0x55, 0x05, 0x03, 0x01, 0x00)
    }

}
