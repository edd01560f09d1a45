/*
 * Downloads a complete copy of a lock's data over BLE and builds a DevicePattern from it. The job
 * first reads the lock settings, then reads the record count and pages through the memory buffers,
 * adding the session password and device note taken from the current connection. Each request goes
 * out through secureWriteBle and is answered through waitForAnyNotification, so requests and
 * replies strictly alternate inside one flow. The finished pattern is published to
 * devicePatternLiveData on the main dispatcher and then emitted as the single Result.
 */
package ru.sylarix.ilock.admin.device.kco

import java.nio.ByteBuffer
import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.flow

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.device.AdminProtocol
import ru.sylarix.ilock.admin.device.pattern.DeviceNoteModel
import ru.sylarix.ilock.admin.device.pattern.DevicePattern
import ru.sylarix.ilock.admin.device.pattern.SettingsModel
import ru.sylarix.ilock.admin.model.DevicePatternLiveData
import ru.sylarix.ilock.admin.model.DeviceSettingsLiveData
import ru.sylarix.ilock.admin.model.ILockPatternLiveData
import ru.sylarix.ilock.device.kco.ILockJobFlowProvider
import ru.sylarix.ilock.device.kco.base.JobFlowProvider
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.util.extension.startsWith
import ru.sylarix.ilock.util.extension.toInt
import ru.sylarix.ilock.util.extension.toPrettyString
import ru.sylarix.ilock.util.log.ILogger

/**
 * Download all data from the smart lock device.
 */
class ILockCreatePatternJob(
    app: ILockAdminApplication,
    uuid: UUID = UUID.randomUUID(),
    priority: Int = 500
) : ILockJobFlowProvider(app.injector, JobFlowProvider.Type.UI, priority, uuid) {

    // Dependencies
    @Inject
    lateinit var connectionLiveData: ILockConnectionLiveData
    @Inject
    lateinit var devicePatternLiveData: DevicePatternLiveData
    @Inject
    lateinit var l: ILogger
    @Inject
    lateinit var settings: DeviceSettingsLiveData

    // UI values
    internal val strTitle by lazy { getStr(R.string.icpj_title) }
    internal val strNoPassword by lazy { getStr(R.string.icpj_no_pass) }
    internal val strNoNote by lazy { getStr(R.string.icpj_no_note) }

    internal val strGettingSettings by lazy { getStr(R.string.icpj_receiving_settings) }
    internal val strLoadingKeys by lazy { getStr(R.string.icpj_receiving_keys) }

    internal val strUnexpectedAnswer by lazy { getStr(R.string.mem_dmj_unexpected) }
    internal val strMetaRequestFailed by lazy { getStr(R.string.mem_dmj_failed_to_receive_meta) }
    internal val strBufferError by lazy { getStr(R.string.mem_dmj_buffer_error) }
    internal val strDownloadingTitle by lazy { getStr(R.string.mem_dmj_uploading_title) }

    internal val strSettingsRefused by lazy { getStr(R.string.icpj_err1) }
    internal val strSettingsUnexpectedAnswer by lazy { getStr(R.string.icpj_err2) }

    // Constructor
    init {
        // Injection must run before any lateinit field is read; calling l.setTag first would throw
        // UninitializedPropertyAccessException.
        app.iLockUsrComponent().inject(this)
        l.setTag("RetrieveTask")
    }

    // Worker function
    override suspend fun provideFlow() = flow {
        // Start UI
        val connection = dependencies.connection.value
        // Without an active connection the flow fails at once with IllegalArgumentException,
        // before any UI update.
        require(connection != null)
        update(dialog.copy(title = strTitle))

        // Send event telling that this job has just started
        notifyUIStarted()

        // Required elements
        val sessionPassword = try {
            // The IllegalArgumentException from requireNotNull is swapped for an ErrorThrowable
            // that carries the localized message, so the user sees a readable reason.
            requireNotNull(connection.sessionPassword)
        } catch (e: Throwable) {
            throw ErrorThrowable(strNoPassword, null)
        }

        val deviceNote = try {
            requireNotNull(connection.deviceNote)
        } catch (e: Throwable) {
            throw ErrorThrowable(strNoNote, null)
        }

        // Step 1. Receive device settings

        // Start UI, alert user about wait
        update(dialog.copy(message = strGettingSettings, progress = null, max = null))
        // Show dialog
        showDialog()
        // Actual request to download settings
        secureWriteBle(ILockReadSettingsJob.P_REQUEST_READ_SETTINGS)
        // Check for any errors
        var bs = waitForAnyNotification()
        // The error prefix is checked first; any reply that matches neither the error prefix nor
        // the OK prefix is rejected by the second check.
        if (bs.startsWith(ILockReadSettingsJob.P_RESPONSE_ERROR)) {
            throw ErrorThrowable(strSettingsRefused, null)
        }
        if (!bs.startsWith(ILockReadSettingsJob.P_RESPONSE_OK)) {
            throw ErrorThrowable(strSettingsUnexpectedAnswer, null)
        }
        // Finally received device settings
        val settings = AdminProtocol.LockSettings.fromBytes(bs.copyOfRange(5, 10))

        // Step 2. Retrieve all device memory buffers

        // Start UI
        update(dialog.copy(message = strLoadingKeys, progress = null, max = null))
        // First download command
        secureWriteBle(ILockDownloadMemoryJob.P_REQUEST_OVERALL_AMOUNT)
        // Check results
        bs = waitForAnyNotification()
        // The count reply must carry the expected prefix; otherwise the job fails and shows the
        // raw bytes through toPrettyString.
        if (!bs.startsWith(ILockDownloadMemoryJob.P_RESPONSE_OVERALL_AMOUNT_START)) {
            throw IllegalArgumentException(
                strMetaRequestFailed + "\n\n" + MessageFormat.format(strUnexpectedAnswer, bs.toPrettyString())
            )
        }

        // Overall amount of records, big-endian from bytes 5 and 4
        val iBuff = ByteBuffer.wrap(ByteArray(4).apply {
            // Bytes 4 and 5 go into the low half of a zero-filled array, and ByteBuffer reads
            // big-endian. For example, bs[4]=0x2C and bs[5]=0x01 give 0x012C = 300, so the count
            // is always between 0 and 65535.
            this[2] = bs[5]
            this[3] = bs[4]
        })
        val iAll = iBuff.int

        // Loading process
        val active = AtomicBoolean(true)
        // iPos counts the buffer packets received so far, and iPct becomes the expected number of
        // packets, which is used as the progress maximum; iBuffSize stays -1 until the first
        // packet arrives.
        var iPos = 0
        var iPct = 0
        var iBuffSize = -1
        val dataBuff = LinkedList<ByteArray>()
        // Only an END reply stops the loop; a reply that matches none of the three prefixes is
        // ignored and the same request is sent again.
        while (active.get()) {
            secureWriteBle(ILockDownloadMemoryJob.P_REQUEST_BUFFER)
            bs = waitForAnyNotification()
            if (bs.startsWith(ILockDownloadMemoryJob.P_RESPONSE_BUFFER_ERROR)) {
                throw ErrorThrowable(
                    strBufferError + "\n\n" + MessageFormat.format(strUnexpectedAnswer, bs.toPrettyString()),
                    null
                )
            }
            if (bs.startsWith(ILockDownloadMemoryJob.P_RESPONSE_BUFFER_END)) {
                active.set(false)
            } else if (bs.startsWith(ILockDownloadMemoryJob.P_RESPONSE_BUFFER_START)) {
                // Progress is shown before this packet is counted, so the first update has max 0,
                // because iPct is not computed yet.
                update(dialog.copy(message = strDownloadingTitle, progress = iPos, max = iPct))

                // Byte 6 holds the number of 8-byte records and the data starts at byte 7. For
                // example, bs[6]=3 takes bytes 7 to 30 and splits them into three records.
                val decodedData = bs.copyOfRange(7, 7 + bs[6] * 8).asList().chunked(8)
                val decodedBuffSize = bs[6].toInt()

                // The page size is fixed by the first packet and not recalculated afterwards.
                if (iBuffSize == -1) {
                    iBuffSize = decodedBuffSize
                    // This is a ceiling division: with iAll=300 and a page size of 16, the result
                    // is 18 + 1 = 19 packets.
                    iPct = iAll / iBuffSize + (iAll % iBuffSize > 0).toInt()
                }

                // Records are appended in arrival order, which is the order the pattern keeps them
                // in.
                for (item in decodedData) {
                    dataBuff.add(item.toByteArray())
                }

                iPos++
            }
        }

        val pattern = DevicePattern(
            sessionPassword,
            DeviceNoteModel.fromDeviceNote(deviceNote),
            SettingsModel.settingsModelFromLockSettings(settings),
            dataBuff
        )

        // Output to the current bus
        withContext(Dispatchers.Main) {
            // LiveData is set on the main thread; "NULL" stands in for the address when the
            // connection has no device.
            devicePatternLiveData.value = ILockPatternLiveData.Pattern(
                ILockPatternLiveData.Pattern.SOURCE_TYPE_ILOCK,
                connection.device?.address ?: "NULL",
                System.currentTimeMillis(),
                pattern
            )
        }

        // The Result is emitted only after the shared LiveData has been updated.
        emit(Result(pattern))
    }

    /**
     * The only result of the flow - downloaded pattern
     */
    data class Result(val pattern: DevicePattern) : JobFlowProvider.Result()

}
