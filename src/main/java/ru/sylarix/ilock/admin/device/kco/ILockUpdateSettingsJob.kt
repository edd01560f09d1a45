/*
 * Writes lock settings to a connected device over BLE in two steps and reports the outcome as a
 * flow. The job sends a write request with the serialized settings appended and requires a write
 * acknowledgement. It then sends a save request and turns the reply into a Result. The injected
 * DeviceSettingsLiveData is updated only when the save succeeds; injection happens in init, so it
 * is set before provideFlow runs.
 */
package ru.sylarix.ilock.admin.device.kco

import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.device.AdminProtocol
import ru.sylarix.ilock.admin.model.DeviceSettingsLiveData
import ru.sylarix.ilock.device.ilock.Protocol
import ru.sylarix.ilock.device.kco.ILockJobFlowProvider
import ru.sylarix.ilock.device.kco.base.JobFlowProvider
import ru.sylarix.ilock.util.extension.startsWith

class ILockUpdateSettingsJob(
    app: ILockAdminApplication,
    private val lockSettings: AdminProtocol.LockSettings,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : ILockJobFlowProvider(app.injector, type, priority, uuid) {
    companion object {
        val P_REQUEST_WRITE_SETTINGS_START = byteArrayOf(0xAA.toByte(), 0x04, 0x02, 0x06, 0xEE.toByte())
        val P_RESPONSE_WRITE_OK = byteArrayOf(0x55, 0x04, 0x02, 0x01, 0x00)

        val P_REQUEST_SAVE_SETTINGS = byteArrayOf(0xAA.toByte(), 0x04, 0x03, 0x00)
        val P_RESPONSE_SAVE_ERROR = byteArrayOf(0x55, 0x04, 0x03, 0x01, 0xFF.toByte())
        val P_RESPONSE_SAVE_OK = byteArrayOf(0x55, 0x04, 0x03, 0x01, 0x00)

    }

    data class Result(
        val status: Protocol.ResponseValidator.Type,
        val settings: AdminProtocol.LockSettings?
    ): JobFlowProvider.Result()


    @Inject
    lateinit var settings: DeviceSettingsLiveData

    init {
        app.iLockUsrComponent()
            .inject(this)
    }

    override suspend fun provideFlow(): Flow<JobFlowProvider.Result> = flow {
        // If there is no connection, require throws IllegalArgumentException, so the flow fails
        // before anything is written.
        require(dependencies.connection.value != null)

        // The serialized settings bytes are spread after the fixed request header to form one
        // message.
        val startMessage = byteArrayOf(*P_REQUEST_WRITE_SETTINGS_START, *lockSettings.toBytes())
        secureWriteBle(startMessage)

        var response = waitForAnyNotification()
        // Any other reply makes require throw and ends the flow, so the save request is never
        // sent.
        require(response.startsWith(P_RESPONSE_WRITE_OK))

        secureWriteBle(P_REQUEST_SAVE_SETTINGS)
        response = waitForAnyNotification()

        // Replies are matched by prefix, so trailing bytes are ignored. An unrecognized reply
        // emits UNKNOWN instead of throwing.
        when {
            response.startsWith(P_RESPONSE_SAVE_ERROR) -> {
                emit(Result(Protocol.ResponseValidator.Type.ERROR, null))
            }
            response.startsWith(P_RESPONSE_SAVE_OK) -> {
                // The shared settings state is updated before the OK result is emitted.
                settings.updateFromDevice(lockSettings)
                emit(Result(Protocol.ResponseValidator.Type.OK, lockSettings))
            }
            else -> {
                emit(Result(Protocol.ResponseValidator.Type.UNKNOWN, null))
            }
        }
    }
}
