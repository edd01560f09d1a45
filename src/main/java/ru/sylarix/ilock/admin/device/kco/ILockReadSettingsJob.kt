/*
 * Reads the lock's settings over BLE as a flow job that emits at most one Result. provideFlow
 * first reads the device note and hands it to the connection. It then writes a fixed request,
 * waits for one notification and sorts it by prefix. On success it parses the payload into
 * LockSettings, pushes it into the injected settings holder on the main dispatcher, and emits it
 * with status OK; on error or an unknown reply it emits a null settings value instead.
 */
package ru.sylarix.ilock.admin.device.kco

import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.device.AdminProtocol
import ru.sylarix.ilock.admin.model.DeviceSettingsLiveData
import ru.sylarix.ilock.device.ilock.Protocol
import ru.sylarix.ilock.device.kco.ILockJobFlowProvider
import ru.sylarix.ilock.device.kco.base.JobFlowProvider
import ru.sylarix.ilock.device.util.DeviceNote
import ru.sylarix.ilock.util.extension.startsWith

class ILockReadSettingsJob(
    app: ILockAdminApplication,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) :
    ILockJobFlowProvider(app.injector, type, priority, uuid) {

    init {
        app.iLockUsrComponent().inject(this)
    }

    @Inject
    lateinit var settings: DeviceSettingsLiveData

    override suspend fun provideFlow(): Flow<Result> {
        return flow {
            // This fails the flow with IllegalArgumentException before any BLE traffic when there
            // is no connection.
            require(dependencies.connection.value != null)

            val noteBytes = readNoteBle()
            withContext(Dispatchers.Main) {
                // An empty note read gives null rather than a DeviceNote with no bytes.
                dependencies.connection.provideNote(if (noteBytes.isNotEmpty()) DeviceNote(noteBytes) else null)
            }

            secureWriteBle(P_REQUEST_READ_SETTINGS)
            val bs = waitForAnyNotification()
            // The error prefix is checked first, and any other reply without the OK prefix becomes
            // UNKNOWN.
            if (bs.startsWith(P_RESPONSE_ERROR)) {
                emit(Result(Protocol.ResponseValidator.Type.ERROR, null))
                return@flow
            } else if (!bs.startsWith(P_RESPONSE_OK)) {
                emit(Result(Protocol.ResponseValidator.Type.UNKNOWN, null))
                return@flow
            }

            // settings payload follows the 5-byte OK header
            val dSettings = AdminProtocol.LockSettings.fromBytes(bs.copyOfRange(5, 10))
            withContext(Dispatchers.Main) {
                settings.updateFromDevice(dSettings)
            }

            emit(Result(Protocol.ResponseValidator.Type.OK, dSettings))
        }
    }

    data class Result(
        val status: Protocol.ResponseValidator.Type,
        val settings: AdminProtocol.LockSettings?
    ) : JobFlowProvider.Result()

    companion object {
        val P_REQUEST_READ_SETTINGS = byteArrayOf(
            0xaa.toByte(),
            0x04.toByte(),
            0x01.toByte(),
            0x01.toByte(),
            0xee.toByte(),
        )
        val P_RESPONSE_ERROR = byteArrayOf(
            0x55.toByte(),
            0x04.toByte(),
            0x01.toByte(),
            0x02.toByte(),
            0xee.toByte(),
            0xff.toByte(),
        )
        val P_RESPONSE_OK = byteArrayOf(
            0x55.toByte(),
            0x04.toByte(),
            0x01.toByte(),
            0x06.toByte(),
            0xee.toByte(),
        )
    }
}
