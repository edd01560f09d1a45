/*
 * Runs, as a UI-type job flow, either the restoring of a saved pattern or a reset to defaults,
 * with the scheme in Parameters choosing which. The constructor injects the logger, connection,
 * database, cache and settings objects before anything reads them. Every user-facing message is a
 * lazy string resolved on first read. The scheme-dependent messages pick update wording for
 * SCHEME_RESTORE and reset wording for SCHEME_RESET_TO_DEFAULTS. provideFlow hands this job to
 * ProvideFlowBlock, and loadPatternFile copies an asset or intent pattern into one fixed temp
 * file.
 */
package ru.sylarix.ilock.admin.device.kco

import android.content.Context

import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.flow.flow

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.device.kco.util.PatternLocation
import ru.sylarix.ilock.admin.model.DeviceSettingsLiveData
import ru.sylarix.ilock.admin.model.DevicesCacheLiveData
import ru.sylarix.ilock.admin.sql.ILockAdminDatabase
import ru.sylarix.ilock.device.kco.ILockJobFlowProvider
import ru.sylarix.ilock.device.kco.base.JobFlowProvider
import ru.sylarix.ilock.device.kco.base.operation.LoadFileFromAssetOperation
import ru.sylarix.ilock.device.kco.base.operation.LoadFileFromIntent
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.util.log.ILogger

/**
 * A random UUID is generated per instance unless one is passed in.
 */
class ILockRestorePatternJob constructor(
    app: ILockAdminApplication,
    val parameters: Parameters,
    uuid: UUID = UUID.randomUUID(),
    priority: Int = 500
) : ILockJobFlowProvider(app.injector, JobFlowProvider.Type.UI, priority, uuid) {

    companion object {
        /**
         * A single fixed name under filesDir, so every instance and every load targets the same
         * path.
         */
        private const val ILOCK_PATTERN_JSON_TEMP = "ilock-pattern-tmp.json"
        fun getILockTempFile(context: Context) = File(context.filesDir, ILOCK_PATTERN_JSON_TEMP)
        /**
         * Only these two values are accepted by the scheme-dependent strings; any other scheme
         * makes their first read throw IllegalArgumentException.
         */
        const val SCHEME_RESTORE = 1
        const val SCHEME_RESET_TO_DEFAULTS = 2
    }

    /**
     * scheme is one of the companion constants, and the four flags select the groups (password,
     * note, settings, keys) that have matching step and error strings below.
     */
    data class Parameters(
        val scheme: Int,
        val patternLocation: PatternLocation,
        val setPassword: Boolean,
        val setNote: Boolean,
        val setSettings: Boolean,
        val setKeys: Boolean,
    )

    init {
        /**
         * Injection must come before setTag, because l is lateinit and reading it earlier would
         * throw UninitializedPropertyAccessException.
         */
        app.iLockUsrComponent()
            .inject(this)
        l.setTag("RestoreTask")
    }

    /**
     * Filled by the inject call in init. These are lateinit with no initializer, so declaring them
     * after the init block does not overwrite the injected values.
     */
    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var connectionLiveData: ILockConnectionLiveData

    @Inject
    lateinit var database: ILockAdminDatabase

    @Inject
    lateinit var deviceCache: DevicesCacheLiveData

    @Inject
    lateinit var settings: DeviceSettingsLiveData

    /**
     * Resolved through getStr on first access, not at construction, so text for a step that is
     * never reached is never loaded.
     */
    private val strTitleRestoringFromFile by lazy { getStr(R.string.pr_title_pattern) }
    private val strTitleRestoringDefaults by lazy { getStr(R.string.pr_title_restore) }

    /**
     * For example, scheme 1 yields the pattern title and scheme 2 the restore title. Scheme 3
     * passes construction but throws IllegalArgumentException here on first read, and again on
     * each later read, since a failed lazy initializer is retried.
     */
    internal val strTitle by lazy {
        when (parameters.scheme) {
            SCHEME_RESTORE -> strTitleRestoringFromFile
            SCHEME_RESET_TO_DEFAULTS -> strTitleRestoringDefaults
            else -> throw IllegalArgumentException("Unknown scheme: ${parameters.scheme}")
        }
    }

    /**
     * These three messages read the same for both schemes.
     */
    internal val strAtLeastOneItemShouldBeSelectedToBeSet by lazy { getStr(R.string.pr_at_least_one_param_should_be_selected) }
    internal val strLoadingPatternFile by lazy { getStr(R.string.pr_loading_pattern_file) }
    internal val strFailedToReadPatternFile by lazy { getStr(R.string.pr_failed_to_read_pattern_file) }
    
    private val strResettingPassword by lazy { getStr(R.string.pr_resetting_pwd) }
    private val strUpdatingPassword by lazy { getStr(R.string.pr_updating_pwd) }
    
    /**
     * Same selection rule as strTitle: SCHEME_RESTORE gives the updating text and
     * SCHEME_RESET_TO_DEFAULTS the resetting text.
     */
    internal val strPasswordStep by lazy {
        when (parameters.scheme) {
            SCHEME_RESTORE -> strUpdatingPassword
            SCHEME_RESET_TO_DEFAULTS -> strResettingPassword
            else -> throw IllegalArgumentException("Unknown scheme: ${parameters.scheme}")
        }
    }

    private val strFailedToResetPassword by lazy { getStr(R.string.pr_failed_to_reset_pwd) }
    private val strFailedToUpdatePassword by lazy { getStr(R.string.pr_failed_to_update_pwd) }
    
    /**
     * Error texts follow the scheme as well, so a failed password step under scheme 2 reports the
     * reset failure wording.
     */
    internal val strPasswordError by lazy {
        when (parameters.scheme) {
            SCHEME_RESTORE -> strFailedToUpdatePassword
            SCHEME_RESET_TO_DEFAULTS -> strFailedToResetPassword
            else -> throw IllegalArgumentException("Unknown scheme: ${parameters.scheme}")
        }
    }

    private val strResettingNote by lazy { getStr(R.string.pr_resetting_note) }
    private val strUpdatingNote by lazy { getStr(R.string.pr_updating_note) }

    internal val strNoteStep by lazy {
        when (parameters.scheme) {
            SCHEME_RESTORE -> strUpdatingNote
            SCHEME_RESET_TO_DEFAULTS -> strResettingNote
            else -> throw IllegalArgumentException("Unknown scheme: ${parameters.scheme}")
        }
    }

    private val strFailedToResetNote by lazy { getStr(R.string.pr_failed_to_reset_note) }
    private val strFailedToUpdateNote by lazy { getStr(R.string.pr_failed_to_update_note) }

    internal val strNoteError by lazy {
        when (parameters.scheme) {
            SCHEME_RESTORE -> strFailedToUpdateNote
            SCHEME_RESET_TO_DEFAULTS -> strFailedToResetNote
            else -> throw IllegalArgumentException("Unknown scheme: ${parameters.scheme}")
        }
    }
    
    private val strResettingSettings by lazy { getStr(R.string.pr_resetting_settings) }
    private val strUpdatingSettings by lazy { getStr(R.string.pr_updating_settings) }

    internal val strSettingsStep by lazy {
        when (parameters.scheme) {
            SCHEME_RESTORE -> strUpdatingSettings
            SCHEME_RESET_TO_DEFAULTS -> strResettingSettings
            else -> throw IllegalArgumentException("Unknown scheme: ${parameters.scheme}")
        }
    }

    private val strFailedToResetSettings by lazy { getStr(R.string.pr_failed_to_reset_settings) }
    private val strFailedToUpdateSettings by lazy { getStr(R.string.pr_failed_to_update_settings) }

    /**
     * Pairs with strSettingsStep: whichever scheme chose the step text also chooses this failure
     * text.
     */
    internal val strSettingsError by lazy {
        when (parameters.scheme) {
            SCHEME_RESTORE -> strFailedToUpdateSettings
            SCHEME_RESET_TO_DEFAULTS -> strFailedToResetSettings
            else -> throw IllegalArgumentException("Unknown scheme: ${parameters.scheme}")
        }
    }

    private val strResettingKeys by lazy { getStr(R.string.pr_resetting_keys) }
    private val strUpdatingKeys by lazy { getStr(R.string.pr_updating_keys) }

    internal val strKeysStep by lazy {
        when (parameters.scheme) {
            SCHEME_RESTORE -> strUpdatingKeys
            SCHEME_RESET_TO_DEFAULTS -> strResettingKeys
            else -> throw IllegalArgumentException("Unknown scheme: ${parameters.scheme}")
        }
    }

    private val strResettingSuccess by lazy { getStr(R.string.pr_reset_success) }
    private val strUpdatingSuccess by lazy { getStr(R.string.pr_update_success) }

    /**
     * Success text follows the scheme too; for example, scheme 2 reads strResettingSuccess.
     */
    internal val strSuccess by lazy {
        when (parameters.scheme) {
            SCHEME_RESTORE -> strUpdatingSuccess
            SCHEME_RESET_TO_DEFAULTS -> strResettingSuccess
            else -> throw IllegalArgumentException("Unknown scheme: ${parameters.scheme}")
        }
    }

    /**
     * Like the other plain strings, these do not depend on the scheme.
     */
    internal val strEraseError by lazy { getStr(R.string.mem_umj_erase_error) }
    internal val strUnexpectedAnswer by lazy { getStr(R.string.mem_umj_unexpected_answer) }
    internal val strWriteError by lazy { getStr(R.string.mem_umj_write_error) }
    internal val strOk by lazy { getStr(R.string.cs_ok) }

    /**
     * ok defaults to true, so Result() reports success and a failure has to pass false explicitly.
     */
    data class Result constructor(
        val ok: Boolean = true,
    ) : JobFlowProvider.Result()

    /**
     * flow builds a cold flow: nothing runs until it is collected, and each collection runs the
     * ProvideFlowBlock body again with this job as its source.
     */
    override suspend fun provideFlow() = flow(ProvideFlowBlock(this))

    // Copies the pattern into the app's temp file; an in-memory pattern needs no loading
    internal suspend fun loadPatternFile(patternLocation: PatternLocation): File {
        /**
         * Both sources are given this same file path, so a later load targets the file an earlier
         * one wrote.
         */
        val file = getILockTempFile(dependencies.context)
        /**
         * Each copy gets at most five seconds through run, and its result is cast to File, so a
         * non-File result fails with ClassCastException. Callers must keep InMemory locations away
         * from here, since that branch throws IllegalStateException.
         */
        return when (patternLocation) {
            is PatternLocation.Assets -> LoadFileFromAssetOperation(patternLocation.assetsPath, file, dependencies.context, true)
                .run(5, TimeUnit.SECONDS) as File
            is PatternLocation.Local -> LoadFileFromIntent(patternLocation.intent, file, dependencies.context, true)
                .run(5, TimeUnit.SECONDS) as File
            is PatternLocation.InMemory -> throw IllegalStateException("Pattern already in memory!")
        }
    }
}
