/*
 * Writes a saved device pattern onto the connected lock over BLE, as the body of the restore job's
 * flow. It first checks that there is a connection and that at least one item is selected. It then
 * takes the pattern from memory or reads and parses it from a JSON file. The selected steps run in
 * a fixed order: password, note, settings, keys. Each step sends a request with secureWriteBle and
 * judges the reply returned by waitForAnyNotification by its prefix. Dialog progress is pushed
 * through update, and only a run with no thrown error ends by emitting Result(true).
 */
package ru.sylarix.ilock.admin.device.kco

import java.text.MessageFormat
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils
import ru.sylarix.ilock.admin.device.kco.util.PatternLocation
import ru.sylarix.ilock.admin.device.pattern.DevicePattern
import ru.sylarix.ilock.admin.model.DevicesCacheLiveData
import ru.sylarix.ilock.admin.sql.DeviceMapper
import ru.sylarix.ilock.admin.sql.DeviceModel
import ru.sylarix.ilock.device.kco.base.JobFlowProvider
import ru.sylarix.ilock.util.extension.startsWith
import ru.sylarix.ilock.util.extension.toPrettyString

/**
 * As an extension on ILockRestorePatternJob, it reads the job's parameters, dialog state, strings
 * and helpers directly, and emits at most one Result into the collector.
 */
internal suspend fun ILockRestorePatternJob.provideFlowBody(
    internalFlow: FlowCollector<ILockRestorePatternJob.Result>
) {
    require(dependencies.connection.value != null)
    update(dialog.copy(title = strTitle))
    notifyUIStarted()
    // This check runs after notifyUIStarted, so the UI is already started when an empty selection
    // throws.
    if (!parameters.setKeys && !parameters.setNote && !parameters.setPassword && !parameters.setSettings)
        throw IllegalArgumentException(strAtLeastOneItemShouldBeSelectedToBeSet)

    update(dialog.copy(message = strLoadingPatternFile, progress = null, total = null))
    showDialog()
    val devicePattern: DevicePattern = if (parameters.patternLocation is PatternLocation.InMemory) {
        parameters.patternLocation.devicePattern
    } else {
        val file = loadPatternFile(parameters.patternLocation)
        try {
            // Only the file read and the JSON parse are wrapped as strFailedToReadPatternFile; a
            // failure inside loadPatternFile propagates unchanged.
            DevicePattern.createModelFromJson(FileUtils.readFileToString(file, Charsets.UTF_8))
        } catch (t: Throwable) {
            throw JobFlowProvider.ErrorThrowable(strFailedToReadPatternFile, t)
        }
    }
    if (parameters.setPassword) {
        update(dialog.copy(message = strPasswordStep, progress = null, total = null))
        // Both passwords are encoded as US-ASCII bytes; the current one comes from the session,
        // and a missing session password throws here.
        val currentPassword = connectionLiveData.value!!.sessionPassword!!.toByteArray(Charsets.US_ASCII)
        val newPassword = devicePattern.devicePassword.toByteArray(Charsets.US_ASCII)
        secureWriteBle(ILockChangePassJob.generateChangePassRequest(newPassword, currentPassword))
        val response = waitForAnyNotification()
        // The wait above is outside the try below, so a timeout while waiting for this reply
        // aborts the job instead of being skipped.
        if (!response.startsWith(ILockChangePassJob.P_RESPONSE_OK)) {
            throw JobFlowProvider.ErrorThrowable(strPasswordError, null)
        } else try { // save password
            // The session goes on under the new password, as after a password change.
            connectionLiveData.setPassword(devicePattern.devicePassword)
            val deviceMapper = database.getMapper(DeviceModel::class.java) as DeviceMapper
            val deviceAddress = requireNotNull(connectionLiveData.value?.device?.address)
            // The cache is cleared before the row update and refilled from findAll afterwards, so
            // it lists the rows as they are after the update.
            deviceCache.wipe()
            // A lock that is not saved in the app has no row to update.
            deviceMapper.updatePasswordForDevice(devicePattern.devicePassword, deviceAddress)
            val models = deviceMapper.findAll()
            deviceCache.update(DevicesCacheLiveData.Model(
                devices = models,
                updateTimestamp = System.currentTimeMillis()))
        } catch (t: Throwable) {
            l.e("Failed to update stored password", t)
            // A timeout here is only logged and the password step counts as done; any other
            // failure becomes a password error.
            if (t is TimeoutCancellationException) {// skip error
            } else {
                throw JobFlowProvider.ErrorThrowable(strPasswordError, t)
            }
        }
    }
    if (parameters.setNote) {
        update(dialog.copy(message = strNoteStep, progress = null, total = null))
        // The pattern's note is converted to the device note form, and its bytes are what the
        // change request carries.
        var deviceNote = devicePattern.deviceNote.toDeviceNote()
        secureWriteBle(ILockChangeNoteJob.getChangeNoteRequest(deviceNote.toByteArray()))
        try {
            val response = waitForAnyNotification()
            if (!response.startsWith(ILockChangeNoteJob.P_RESPONSE_OK)) {
                throw JobFlowProvider.ErrorThrowable(strNoteError, null)
            } else {
                // publish the written note on the main thread
                withContext(Dispatchers.Main) {
                    connectionLiveData.updateNote(deviceNote)
                }
                // After the note is accepted, a separate save command must be answered with the
                // save-OK prefix; an explicit save error and any other reply both fail. The live
                // note is already updated before this save is confirmed.
                secureWriteBle(ILockChangeNoteJob.P_REQUEST_SAVE_SETTINGS)
                val saveAns = waitForAnyNotification()
                if (saveAns.startsWith(ILockChangeNoteJob.P_RESPONSE_SAVE_ERROR)) {
                    throw JobFlowProvider.ErrorThrowable(strNoteError, null)
                } else if (!saveAns.startsWith(ILockChangeNoteJob.P_RESPONSE_SAVE_OK)) {
                    throw JobFlowProvider.ErrorThrowable(strNoteError, null)
                }
            }
        } catch (t: Throwable) {
            l.e("Exception while executing ILockRestorePattern job (note)", t)
            if (t is TimeoutCancellationException) {// skip error
            } else {
                throw JobFlowProvider.ErrorThrowable(strNoteError, t)
            }
        }
    }
    if (parameters.setSettings) {
        update(dialog.copy(message = strSettingsStep, progress = null, total = null))
        try {
            val lockSettings = devicePattern.settings.toLockSettings()
            secureWriteBle(
                ILockUpdateSettingsJob.P_REQUEST_WRITE_SETTINGS_START +
                        lockSettings.toBytes()
            )
            val response = waitForAnyNotification()
            // A failed require raises IllegalArgumentException, which the catch below turns into
            // strSettingsError.
            require(response.startsWith(ILockUpdateSettingsJob.P_RESPONSE_WRITE_OK))
            secureWriteBle(ILockUpdateSettingsJob.P_REQUEST_SAVE_SETTINGS)
            val saveAns = waitForAnyNotification()
            if (saveAns.startsWith(ILockUpdateSettingsJob.P_RESPONSE_SAVE_ERROR)) {
                throw JobFlowProvider.ErrorThrowable(strSettingsError, null)
            } else if (!saveAns.startsWith(ILockUpdateSettingsJob.P_RESPONSE_SAVE_OK)) {
                throw JobFlowProvider.ErrorThrowable(strSettingsError, null)
            } else {
                // The app's settings are updated only after the lock confirms the save, using the
                // values that were written.
                settings.updateFromDevice(lockSettings)
            }
        } catch (t: Throwable) {
            l.e("Exception while executing ILockRestorePattern job (settings)", t)
            if (t is TimeoutCancellationException) {// skip error
            } else {
                throw JobFlowProvider.ErrorThrowable(strSettingsError, t)
            }
        }
    }
    if (parameters.setKeys) {
        update(dialog.copy(message = strKeysStep, progress = null, total = null))
        secureWriteBle(ILockUploadMemoryJob.P_REQUEST_ERASE_MEMORY)
        // Erasing uses its own timeout, ERASE_TIMEOUT_SEC, converted to milliseconds. Timeouts in
        // the keys step are not caught and end the job.
        val response = waitForAnyNotification(TimeUnit.SECONDS.toMillis(ILockUploadMemoryJob.ERASE_TIMEOUT_SEC))
        // A wrong reply is reported with the erase error text and the reply itself,
        // pretty-printed. With an empty key list, the memory is left erased and nothing is
        // uploaded.
        if (!response.startsWith(ILockUploadMemoryJob.Q_RESPONSE_ERASE_MEMORY_OK)) {
            throw JobFlowProvider.ErrorThrowable(
                "$strEraseError\n\n${
                    MessageFormat.format(
                        strUnexpectedAnswer,
                        response.toPrettyString()
                    )
                }", null
            )
        } else if (devicePattern.keys.isNotEmpty()) { // upload keys
            // The chunk size comes from the connection MTU, or from 20 when the connection or its
            // MTU is null.
            val maximumKeysPerPackage = ILockUploadMemoryJob.maxKeysPerPackage(
                dependencies.connection.value?.MTU
                    ?: 20
            )
            // upload keys
            val totalKeysLeft = devicePattern.keys.size
            var keysUploaded = 0
            update(dialog.copy(
                message = strKeysStep,
                progress = keysUploaded,
                total = totalKeysLeft,
            ))
            // chunked keeps the key order, and only the last chunk can be shorter. For example, 45
            // keys with 20 per package go as 20, 20 and 5, and progress reads 20, 40 and then 45
            // of 45.
            for (chunk in devicePattern.keys.chunked(maximumKeysPerPackage)) {
                secureWriteBle(
                    ILockUploadMemoryJob.generateUploadKeysPacket(
                        chunk
                    )
                )
                val packetAnswer = waitForAnyNotification(TimeUnit.SECONDS.toMillis(ILockUploadMemoryJob.WRITE_TIMEOUT_SEC))
                if (!packetAnswer.startsWith(ILockUploadMemoryJob.Q_RESPONSE_WRITE_KEYS_OK)) {
                    // Unlike the other steps, a bad packet reply here throws a plain
                    // IllegalArgumentException carrying the write error text and the reply.
                    throw IllegalArgumentException(
                        "$strWriteError\n\n${
                            MessageFormat.format(
                                strUnexpectedAnswer,
                                packetAnswer.toPrettyString()
                            )
                        }"
                    )
                } else {
                    // Progress goes up by the chunk's real size, so the last short chunk brings
                    // the count exactly to the total.
                    keysUploaded += chunk.size
                    update(dialog.copy(
                        message = strKeysStep,
                        progress = keysUploaded,
                        total = totalKeysLeft,
                    ))
                }
            }
        }
    }
    // The dialog reaches this success state only if no selected step threw; a step whose timeout
    // was skipped still counts as passed.
    update(dialog.copy(message = strSuccess, buttonText = strOk))
    internalFlow.emit(ILockRestorePatternJob.Result(true))
}
