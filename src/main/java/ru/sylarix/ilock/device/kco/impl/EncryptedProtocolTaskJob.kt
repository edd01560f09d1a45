package ru.sylarix.ilock.device.kco.impl

import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.ilock.device.ilock.Protocol
import ru.sylarix.ilock.device.kco.ILockJobFlowProvider
import ru.sylarix.ilock.device.kco.base.JobFlowProvider
import ru.sylarix.ilock.module.CoreModule

/**
 * Sends the request of [task] in the admin session and tells its answer by the task's validator.
 */
class EncryptedProtocolTaskJob(
    injector: CoreModule.Injector,
    private val task: Protocol.Task
) : ILockJobFlowProvider(injector, JobFlowProvider.Type.BACKGROUND, 500, UUID.randomUUID()) {

    data class Result(val responseType: Protocol.ResponseValidator.Type) : JobFlowProvider.Result()

    override suspend fun provideFlow(): Flow<Result> = flow {
        secureWriteBle(task.request)
        emit(Result(task.validator.validate(waitForAnyNotification())))
    }
}
