package ru.sylarix.ilock.admin.device.kco

import java.util.UUID

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.device.kco.ILockJobFlowProvider
import ru.sylarix.ilock.device.kco.base.JobFlowProvider
import ru.sylarix.ilock.util.extension.startsWith

/**
 * Представление задачи на обновление пароля подключения для утройства
 *
 * @property newPass новый пароль
 * @property oldPass старый пароль
 * @constructor инициализирует зависимости
 *
 * @param app приложение, где находятся зависимости
 * @param type тип задачи [Type]
 */
class ILockChangePassJob(
    private val newPass: ByteArray,
    private val oldPass: ByteArray,
    app: ILockAdminApplication,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : ILockJobFlowProvider(app.injector, type, priority, uuid) {

    init {
        app.iLockUsrComponent().inject(this)
    }

    override suspend fun provideFlow(): Flow<Result> {
        return flow {
            // Fails with IllegalArgumentException before anything is written when there is no
            // connection.
            require(dependencies.connection.value != null)
            secureWriteBle(generateChangePassRequest(newPass, oldPass))
            // Таймаут ожидания ответа означает неуспешную смену пароля
            try {
                val response = waitForAnyNotification()
                // Only the prefix is compared, so trailing bytes are ignored and any other reply
                // gives false.
                emit(Result(response startsWith P_RESPONSE_OK))
            } catch (e: TimeoutCancellationException) {
                emit(Result(false))
            }
        }
    }

    /**
     * @property status статус завершения задачи
     */
    data class Result(
        val status: Boolean
    ) : JobFlowProvider.Result()

    companion object {

        /**
         * 0xAA is 170, outside Byte's -128..127 range, so it needs toByte() and becomes -86.
         */
        private val P_REQUEST_NEW_PASSWORD_START = byteArrayOf(0xAA.toByte(), 0x09, 0x00)
        val P_RESPONSE_OK = byteArrayOf(0x55.toByte(), 0x09, 0x00, 0x01, 0x00)

        /**
         * Forces the password to exactly 16 bytes. A shorter one is zero-padded (5 bytes become 5
         * plus 11 zeros, empty becomes 16 zeros), a longer one is cut to its first 16 bytes, and a
         * 16-byte one is returned as the same array. The request is therefore always 3 + 1 + 16 +
         * 16 = 36 bytes, and 0x20 (32) equals the two passwords' combined length.
         */
        private fun normalizePass(pass: ByteArray): ByteArray {
            return when {
                pass.size == 16 -> pass
                pass.size < 16 -> {
                    val tmpBuf = ByteArray(16)
                    System.arraycopy(pass, 0, tmpBuf, 0, pass.size)
                    tmpBuf
                }
                else -> {
                    pass.copyOfRange(0, 16)
                }
            }
        }

        /**
         * Пакет запроса нового пароля
         *
         * @param newPass новый пароль
         * @param oldPass старый пароль
         * @return [ByteArray]
         */
        fun generateChangePassRequest(newPass: ByteArray, oldPass: ByteArray): ByteArray =
            byteArrayOf(*P_REQUEST_NEW_PASSWORD_START, 0x20, *normalizePass(oldPass), *normalizePass(newPass))
    }

}
