package ru.sylarix.ilock.device.kco.impl

import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.ilock.device.kco.ILockJobFlowProvider
import ru.sylarix.ilock.device.kco.base.JobFlowProvider
import ru.sylarix.ilock.module.CoreModule

/**
 * Sends [bytes] sealed in the admin session and waits for no answer.
 */
class EncryptedWriteJob(
    injector: CoreModule.Injector,
    private val bytes: ByteArray
) : ILockJobFlowProvider(injector, JobFlowProvider.Type.BACKGROUND, 500, UUID.randomUUID()) {

    data class Result(val written: Boolean) : JobFlowProvider.Result()

    override suspend fun provideFlow(): Flow<Result> = flow {
        secureWriteBle(bytes)
        emit(Result(true))
    }
}
