/*
 * Runs a firmware update on a device in boot mode over BLE as one UI job flow. provideFlow holds a
 * wake lock, confirms boot mode with a device-info request, gets the firmware file through
 * loadFirmwareFile (from an intent, the server or assets), validates it, erases the on-board
 * memory, and writes the data in chunks, each acknowledged before the next is sent. It then sends
 * the bootloader exit command. Each stage updates the shared dialog state with
 * update(dialog.copy(...)). The wake lock is released at the end of a successful flow and again in
 * onJobEnded, which also covers failed runs.
 */
package ru.sylarix.ilock.admin.device.kco

import java.io.File
import java.text.MessageFormat
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.device.kco.util.FirmwareLocation
import ru.sylarix.ilock.admin.preference.observable.DFU12bOptionLiveData
import ru.sylarix.ilock.device.firmware.FirmwareUtil
import ru.sylarix.ilock.device.kco.ILockJobFlowProvider
import ru.sylarix.ilock.device.kco.base.JobFlowProvider
import ru.sylarix.ilock.device.kco.base.JobResult
import ru.sylarix.ilock.device.kco.base.operation.LoadFileFromAssetOperation
import ru.sylarix.ilock.device.kco.base.operation.LoadFileFromIntent
import ru.sylarix.ilock.device.kco.state.JobDialogLiveData
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.services.http.core.operation.ServerResponse
import ru.sylarix.ilock.services.http.ikey.IKeyRuServer
import ru.sylarix.ilock.services.http.ikey.dfu.FirmwareService
import ru.sylarix.ilock.util.WakeLock
import ru.sylarix.ilock.util.extension.startsWith
import ru.sylarix.ilock.util.log.ILogger

/**
 * Задача на обновление прошивки ILock.
 */
class ILockUpdateFirmwareJob(
    app: ILockAdminApplication,
    private val firmwareLocation: FirmwareLocation,
    uuid: UUID = UUID.randomUUID(),
    priority:Int=500
)
    : ILockJobFlowProvider(
    app.injector,
    JobFlowProvider.Type.UI,
    priority,
    uuid
)
{
    /**
     * Emitted once, after the exit command has been written; the flow only ever emits it with ok
     * set to true.
     */
    data class Result(val ok: Boolean = true):JobFlowProvider.Result()

    companion object {
        /**
         * Responses are compared byte for byte by waitForExactNotification, so each request
         * constant and its expected reply must change together.
         */
        private val REQUEST_ERASE_NAND = byteArrayOf(0xAA.toByte(), 0x0F, 0x00, 0x00)
        private val RESPONSE_ERASE_NAND_OK = byteArrayOf(0x55, 0x0F, 0x00, 0x01, 0x00)
        private val REQUEST_WRITE_NAND = byteArrayOf(0xAA.toByte(), 0x10, 0x00)
        private val RESPONSE_WRITE_NAND_OK = byteArrayOf(0x55, 0x10, 0x00, 0x01, 0x00)
        /**
         * Unlike the other frames these two are public, so code outside this class can reference
         * them.
         */
        val REQUEST_DEVICE_INFO = byteArrayOf(0xAA.toByte(), 0x0E, 0x00, 0x00)
        private val DEVICE_INFO_START_BOOT = byteArrayOf(0x55, 0x0E, 0x00, 0x02)
        val EXIT_BOOTLOADER = byteArrayOf(0xAA.toByte(), 0x11, 0x00, 0x00)

        /**
         * Format: ['AA', '10', '00', length(int8), data]
         */
        private fun writeNandRequest(bytes: ByteArray): ByteArray {
            // The length is a single byte; provideFlow keeps every chunk within 240 bytes.
            return REQUEST_WRITE_NAND +
                    bytes.size.toByte() +
                    bytes
        }

        /**
         * Формат - 6 байт: [0x55, 0x0E, 0x00, 0x02, .., 0xA5]
         */
        private fun isDeviceInfoBoot (bytes:ByteArray):Boolean {
            // A reply with the right four-byte prefix but seven bytes long fails the size check;
            // byte 4 is never inspected.
            return bytes.startsWith(DEVICE_INFO_START_BOOT) &&
                    bytes.size == 6 &&
                    bytes[5] == 0xA5.toByte()
        }
    }

    /**
     * These are filled by inject(this) in init and must not be read before it runs.
     */
    @Inject lateinit var connectionLiveData: ILockConnectionLiveData
    @Inject lateinit var dfu12bOptionLiveData: DFU12bOptionLiveData
    @Inject lateinit var ikeyRuServer: IKeyRuServer
    @Inject lateinit var l: ILogger
    @Inject lateinit var wakeLock: WakeLock

    init {
        app.iLockUsrComponent().inject(this)
        // This must follow inject, because l is lateinit and reading it earlier throws
        // UninitializedPropertyAccessException.
        l.setTag("DFUTask")
    }

    /**
     * Each string is resolved through getStr on first use rather than at construction.
     */
    private val strOk by lazy { getStr(R.string.cs_ok) }
    private val strUpdateFirmwareJob by lazy { getStr(R.string.dfu_job_name) }
    private val strCheckingBootMode by lazy { getStr(R.string.dfu_job_check_boot_mode) }
    private val strNotInBootMode by lazy { getStr(R.string.dfu_job_not_in_boot_mode) }
    private val strCheckingFirmwareFile by lazy { getStr(R.string.dfu_job_checking_firmware_file) }
    private val strErrorHeaderCRCMismatch by lazy { getStr(R.string.dfu_job_error_header) }
    private val strErrorDataCRCMismatch by lazy { getStr(R.string.dfu_job_error_data) }
    /**
     * This pattern is formatted with 1 when the data is null and 2 when it is empty, so the
     * message tells the two cases apart.
     */
    private val strErrorDataIsEmptyPattern by lazy { getStr(R.string.dfu_job_firmware_file_is_empty_pattern) }
    private val strErrorDataIsCorrupted by lazy { getStr(R.string.dfu_job_firmware_file_is_corrupted) }
    private val strErrorIsNotILockFirmwarePattern by lazy { getStr(R.string.dfu_job_firmware_file_is_not_smkey_firmware_pattern) }
    private val strErasingOnBoardMemory by lazy { getStr(R.string.dfu_job_erasing_onboard_memory) }
    private val strErasingOnBoardMemoryError by lazy { getStr(R.string.dfu_job_erasing_onboard_memory_error) }
    private val strWritingMemory by lazy { getStr(R.string.dfu_job_writing_memory) }
    private val strExitingBootMode by lazy { getStr(R.string.dfu_job_exiting_boot_mode) }
    private val strSuccess by lazy { getStr(R.string.dfu_job_success) }
    private val strLoadingFirmwareFile by lazy { getStr(R.string.dfu_job_loading_file) }

    override suspend fun provideFlow(): Flow<JobFlowProvider.Result> = flow {

        try {
            // The lock is requested for 45 minutes; if that fails the error is only printed and
            // the update continues without it.
            wakeLock.nextLock(TimeUnit.MINUTES.toMillis(45))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        update(
            dialog.copy(
                title = strUpdateFirmwareJob
            )
        )

        notifyUIStarted()

        // copy keeps fields set earlier, such as the title, while nulling processDone and
        // processTotal hides any progress for this stage.
        update(
            dialog.copy(
                message = strCheckingBootMode,
                processDone = null,
                processTotal = null
            )
        )

        showDialog()

        writeBle(REQUEST_DEVICE_INFO)

        // The first notification is taken whatever its content; anything but the six-byte boot
        // frame aborts with the not-in-boot-mode error.
        val deviceInfoResponse = waitForAnyNotification()

        if (!isDeviceInfoBoot(deviceInfoResponse)) {
            throw JobFlowProvider.ErrorThrowable(strNotInBootMode, null)
        }

        l.i("Loading firmware file: $firmwareLocation")

        // Loading comes after the boot-mode check, so a device that is not in boot mode never
        // triggers a download.
        val firmwareFile = loadFirmwareFile(firmwareLocation)

        update(
            dialog.copy(
                message = strCheckingFirmwareFile,
                processDone = null,
                processTotal = null
            )
        )

        // firmware control
        val fw = FirmwareUtil.generateFirmwareObject(firmwareFile)
        // The checks run in order and the first failure wins. The null and empty checks come
        // before the size check, so its !! cannot throw. For example, 100 bytes of data gives 100
        // % 24 = 4, which is reported as corrupted.
        val cantWorkWithFirmwareMessage = when {
            !fw.isHeaderCrcOK() -> strErrorHeaderCRCMismatch
            !fw.isDataCRCOK() -> strErrorDataCRCMismatch
            fw.data == null -> MessageFormat.format(strErrorDataIsEmptyPattern, 1)
            fw.data!!.isEmpty() -> MessageFormat.format(strErrorDataIsEmptyPattern, 2)
            fw.data!!.size % 24 != 0 -> strErrorDataIsCorrupted
            fw.deviceID != 50.toByte() -> MessageFormat.format(strErrorIsNotILockFirmwarePattern, fw.deviceID)
            else -> null
        }

        // Validation errors end the flow before anything on the device is erased.
        if (cantWorkWithFirmwareMessage != null) {
            throw JobFlowProvider.ErrorThrowable(cantWorkWithFirmwareMessage, null)
        }

        update(
            dialog.copy(
                message = strErasingOnBoardMemory,
                processDone = null,
                processTotal = null
            )
        )

        writeBle(REQUEST_ERASE_NAND)

        try {
            // Only a timeout is turned into the user-facing erase error, with the timeout kept as
            // its cause; any other exception, including cancellation, is rethrown unchanged.
            waitForExactNotification(RESPONSE_ERASE_NAND_OK, timeoutInMs = TimeUnit.SECONDS.toMillis(25))
        } catch (e: Throwable) {
            when (e) {
                is TimeoutCancellationException -> throw JobFlowProvider.ErrorThrowable(strErasingOnBoardMemoryError, e)
                else -> throw e
            }
        }

        // Payload per write is the MTU minus 3 bytes of ATT header, the 3-byte write header and
        // the length byte, rounded down to whole 24-byte records. For MTU 185: 185 - 3 - 3 - 1 =
        // 178, which becomes 168 (7 records). The 12-byte option instead sends each record as two
        // halves, as does an MTU below 31, where no whole record fits. The length byte holds at
        // most 255, so a write carries at most 240 bytes (10 records).
        val maxWriteSize = if (dfu12bOptionLiveData.value == true) {
            // 12 is half of a 24-byte record.
            12
        } else {
            (((connectionLiveData.value?.MTU ?: 23) -
                    3 -
                    REQUEST_WRITE_NAND.size -
                    1 // length
                    ) / 24 * 24).coerceIn(12, 240)
        }

        val firmwareData = fw.data
        if (firmwareData != null) {
            // Ceiling division that matches what chunked produces. For example, 480 bytes with a
            // write size of 168 gives (480 + 167) / 168 = 3 chunks of 168, 168 and 144 bytes.
            val totalCount = (firmwareData.size + maxWriteSize - 1) / maxWriteSize
            var writtenCount = 0

            // Only the last chunk can be shorter than maxWriteSize. A 5-second acknowledgement
            // timeout here is not wrapped in ErrorThrowable and propagates as is.
            firmwareData.asList().chunked(maxWriteSize).forEach { chunk ->
                val request = writeNandRequest(chunk.toByteArray())
                // The pre-increment makes the counter show the chunk about to be sent, running
                // from 1 to totalCount.
                update(
                    dialog.copy(
                        message = strWritingMemory,
                        processDone = ++writtenCount,
                        processTotal = totalCount
                    )
                )

                writeBle(request)

                waitForExactNotification(RESPONSE_WRITE_NAND_OK, timeoutInMs = 5000)
            }
        }

        update(
            dialog.copy(
                message = strExitingBootMode
            )
        )

        // The dispatcher is switched before the success message and the exit command, and it stays
        // switched for the rest of the flow.
        setUiDispatcher(ILockJobFlowProvider.IGNORE_UI_DISPATCHER)

        update(
            dialog.copy(
                message= strSuccess,
                buttonOk = strOk
            )
        )

        // No reply is awaited for the exit command, and it is written only after success has been
        // shown.
        writeBle(EXIT_BOOTLOADER)

        emit(Result(true))

        try {
            wakeLock.releaseIfAny()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // keep the flow running
        while (true) {
            // The flow never completes on its own; delay is cancellable, so it ends when its
            // collector is cancelled.
            delay(5000)
        }

    }

    /**
     * A failed update ends here without reaching the release at the end of the flow.
     */
    override fun onJobEnded(result: JobResult<*>) {
        super.onJobEnded(result)
        wakeLock.releaseIfAny()
    }

    /**
     * Загрузить файл для обновления прошивки ILock по переданному расположению.
     *
     * На этом этапе выполняется загрузка файла с сервера в случае, если он расположен удалённо.
     *
     * @param firmwareLocation - местоположение файла с прошивкой.
     *
     * @return файл с прошивкой для ILock.
     */
    private suspend fun loadFirmwareFile (
        firmwareLocation: FirmwareLocation
    ): File {
        // The local and asset branches both write to this temp file and overwrite any earlier
        // copy; the remote branch returns the server's file and does not use it.
        val target = FirmwareService.getILockTempFile(dependencies.context)

        return when (firmwareLocation) {
            is FirmwareLocation.Local -> {
                // The copy from the intent is given 5 seconds.
                LoadFileFromIntent(
                    intent = firmwareLocation.intent,
                    outputFile = target,
                    context = dependencies.context,
                    allowOverwriting = true
                ).run(5, TimeUnit.SECONDS)
            }
            is FirmwareLocation.Remote -> {
                update(
                    dialog.copy(
                        message = strLoadingFirmwareFile,
                        processDone = null,
                        processTotal = null
                    )
                )

                // The dialog shows no progress counts while the download runs.
                val response = ikeyRuServer
                    .dfuService()
                    .getFirmwareFileForILock(dependencies.context)

                // Each non-content variant throws, and so does content that is null. Cancellation
                // is rethrown as CancellationException, so coroutine machinery treats it as
                // cancellation rather than as a job error.
                when (response) {
                    is ServerResponse.Content -> response.content ?: throw ErrorThrowable("[https://firmware-server.example] Firmware file no found at server!", null)
                    is ServerResponse.Cancellation -> throw CancellationException("CBU")
                    is ServerResponse.ApplicationError -> throw ErrorThrowable("[https://firmware-server.example] Application error: [${response.code}]", response.tr)
                    is ServerResponse.IOError -> throw ErrorThrowable("[https://firmware-server.example] IO error!", response.tr)
                    is ServerResponse.HTTPError -> throw ErrorThrowable("[https://firmware-server.example] HTTP ERROR ${response.code}", null)
                    is ServerResponse.Timeout -> throw ErrorThrowable("[https://firmware-server.example] Request timeout: ${response.timeoutInMs}", null)
                }
            }
            is FirmwareLocation.Assets -> LoadFileFromAssetOperation(
                assetFilePath = firmwareLocation.assetsPath,
                outputFile = target,
                context = dependencies.context,
                allowOverwriting = true
            ).run(5, TimeUnit.SECONDS)
        }
    }
}
