/*
 * Shows a device pattern on the clone screen. It loads the pattern from a file the user picks or
 * from a device job, renders it to an HTML string for display, and writes the current pattern to a
 * temp file so it can be saved or sent. attach must run first, because it injects every lateinit
 * dependency. subscribe then connects the LiveData sources to the view, and unsubscribe removes
 * those observers and stops the coroutine launcher. Background work runs through cLauncher, and
 * results go back on the main dispatcher into uiStateLiveData, which the view mirrors, and
 * iLocPatternLiveData, which holds the pattern that saving reads.
 */
package ru.sylarix.ilock.admin.mvp.device.clone

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.device.kco.ILockCreatePatternJob
import ru.sylarix.ilock.admin.model.DevicePatternLiveData
import ru.sylarix.ilock.admin.model.ILockPatternLiveData
import ru.sylarix.ilock.admin.model.RequestedFileLiveData
import ru.sylarix.ilock.device.kco.base.JobManager
import ru.sylarix.ilock.device.kco.base.JobResult
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.util.CoroutineLauncher
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.longMessage
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.shortMessage
import ru.sylarix.ilock.util.log.ILogger

class ILockClonePresenter : ILockCloneContract.Presenter {

    @Inject
    lateinit var connectionLiveData: ILockConnectionLiveData

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var iLocPatternLiveData: ILockPatternLiveData

    @Inject
    lateinit var devicePatternLiveData: DevicePatternLiveData

    @Inject
    lateinit var requestedFileLiveData: RequestedFileLiveData

    private lateinit var view: ILockCloneContract.View

    /**
     * Starts at NoPattern and is only ever set to non-null states in this class, which is why
     * saveCurrentPatternToFile can read it with !!.
     */
    internal val uiStateLiveData: MutableLiveData<ILockCloneContract.UIState> =
        MutableLiveData(ILockCloneContract.UIState.NoPattern)

    internal val fsRepository: ILockCloneFsRepository = ILockCloneFsRepository()

    /**
     * Lazy because context is a lateinit field injected in attach, so the converter and the
     * strings below can only be built after attach has run.
     */
    private val patternToViewConverter: ILockPatternToViewConverter<String> by lazy {
        ILockPatternToHTMLStringViewConverterImpl(context)
    }

    private val cLauncher: CoroutineLauncher = CoroutineLauncher()

    private val strSelectPatternFile: String by lazy {
        context.getString(R.string.ip_select_json_pattern)
    }

    private val strFileReadError: String by lazy {
        context.getString(R.string.ip_load_from_file_error)
    }

    private val strPatternLoaded: String by lazy {
        context.getString(R.string.ip_pattern_loaded)
    }

    private val strPatternNotLoaded: String by lazy {
        context.getString(R.string.ip_no_pattern_loaded)
    }

    private val strFileSaveError : String by lazy {
        context.getString(R.string.ip_pattern_failed_to_save_to_file)
    }

    /**
     * Opens a system chooser for any MIME type, titled with strSelectPatternFile. The picked file
     * comes back under OPEN_PATTERN and is read in subscribe. Does nothing when the view has no
     * activity.
     */
    override fun requestFileOpen() {
        view.activity()?.apply {
            val target = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "*/*"
            }
            val intent = Intent.createChooser(target, strSelectPatternFile)
            startActivityForResult(intent, RequestedFileLiveData.OPEN_PATTERN)
        }
    }

    /**
     * Shows Loading, then reads and renders the pattern in the background. A null rendering means
     * no usable pattern, so the state falls back to NoPattern and the stored pattern is cleared.
     * The loaded message appears only while the view is resumed.
     */
    private fun loadPatternFromFile(intent: Intent) {
        uiStateLiveData.value = ILockCloneContract.UIState.Loading

        cLauncher.start()
        cLauncher.launch {
            try {
                val pattern = fsRepository.loadFile(context, intent)
                val patternStr = fsRepository.fileToView(patternToViewConverter, pattern, context)

                // NonCancellable lets the state update finish even if the launcher is stopped
                // mid-switch, so the screen is not left stuck on Loading.
                withContext(Dispatchers.Main + NonCancellable) {
                    if (patternStr == null) {
                        uiStateLiveData.value = ILockCloneContract.UIState.NoPattern
                        iLocPatternLiveData.value = null
                    } else {
                        uiStateLiveData.value = ILockCloneContract.UIState.PatternLoaded(patternStr)
                        iLocPatternLiveData.value = pattern
                        if (view.resumed()) {
                            view.activity().longMessage(strPatternLoaded)
                        }
                    }
                }
            } catch (e: Throwable) {
                // The wait also runs when the launcher was stopped, so the state is still reset.
                withContext(NonCancellable) { delay(200) }
                withContext(Dispatchers.Main + NonCancellable) {
                    uiStateLiveData.value = ILockCloneContract.UIState.NoPattern
                    iLocPatternLiveData.value = null

                    // The state is already reset above. A cancellation is then ended quietly,
                    // without logging or a toast, because it only means the screen was left.
                    if (e is CancellationException) {
                        return@withContext
                    }

                    l.e("Error while loading device pattern from file", e)
                    if (view.resumed()) {
                        view.activity().longMessage(strFileReadError)
                    }
                }
            }
        }
    }

    /**
     * Reads the current pattern, or shows a short message and returns if none is loaded. Hides the
     * pattern while the temp file is written, then hands the file to the view for saving or
     * sending.
     */
    override fun saveCurrentPatternToFile() {
        val pattern = iLocPatternLiveData.value ?: run {
            view.activity().shortMessage(strPatternNotLoaded)
            return
        }

        val file = getILockSharePatternTempFile(context)

        // Remembers the state being hidden so that both the success path and the failure path can
        // restore it exactly, for example PatternLoaded with its HTML.
        val lastUi = uiStateLiveData.value!!
        uiStateLiveData.value = ILockCloneContract.UIState.NoPattern

        cLauncher.start()
        cLauncher.launch {
            try {
                val tempJsonFile = fsRepository.saveToFile(file, pattern)
                withContext(Dispatchers.Main + NonCancellable) {
                    if (view.resumed()) {
                        view.requestActionSaveOrSend(tempJsonFile)
                    }
                }

                withContext(Dispatchers.Main + NonCancellable) {
                    uiStateLiveData.value = lastUi
                }
            } catch (e: Throwable) {
                withContext(Dispatchers.Main + NonCancellable) {
                    uiStateLiveData.value = lastUi
                }

                // The state has already been restored, so a cancellation skips only the log and
                // the error toast.
                if (e is CancellationException) {
                    return@launch
                }

                l.e("Error while saving pattern to file", e)
                if (view.resumed()) {
                    withContext(Dispatchers.Main) {
                        view.activity().longMessage(strFileSaveError)
                    }
                }
            }
        }
    }

    /**
     * Runs the pattern-creation job and reports the outcome to the view once the flow ends.
     * requireNotNull throws IllegalArgumentException when the view has no application.
     */
    override fun loadPatternFromDevice() {
        val ilockApp = requireNotNull(view.getILockApplication())
        cLauncher.start()
        cLauncher.launch {
            jobManager
                .startJob(ILockCreatePatternJob(ilockApp))
                .onCompletion {
                    // Runs whether the flow completes normally or with an error, and turns the
                    // shared result flag into a success or error callback, but only while the view
                    // is resumed.
                    withContext(Dispatchers.Main) {
                        if (view.resumed()) {
                            if (!result.get()) {
                                view.onPatternCreationError()
                            } else {
                                view.onPatternCreated()
                            }
                        }
                    }
                }
                .collect {
                    // Intermediate and NotStarted emissions leave the flag untouched. Only a
                    // result that ends the job changes it: Finished sets true, and any other
                    // result type sets false.
                    if (it.jobResult is JobResult.IntermediateResult<*>) {
                        return@collect
                    }
                    if (it.jobResult is JobResult.NotStarted) {
                        return@collect
                    }
                    if (it.jobResult is JobResult.Finished<*>) {
                        result.set(true)
                    } else {
                        result.set(false)
                    }
                }
        }
    }

    /**
     * Same rendering path as loadPatternFromFile, but for a pattern delivered by
     * devicePatternLiveData. On failure it shows strPatternNotLoaded rather than the file-read
     * error.
     */
    private fun consumePatternFromDevice(pattern: ILockPatternLiveData.Pattern) {
        uiStateLiveData.value = ILockCloneContract.UIState.Loading

        cLauncher.start()
        cLauncher.launch {
            try {
                val patternStr = fsRepository.fileToView(patternToViewConverter, pattern, context)
                withContext(Dispatchers.Main + NonCancellable) {
                    if (patternStr == null) {
                        uiStateLiveData.value = ILockCloneContract.UIState.NoPattern
                        iLocPatternLiveData.value = null
                    } else {
                        uiStateLiveData.value = ILockCloneContract.UIState.PatternLoaded(patternStr)
                        iLocPatternLiveData.value = pattern
                    }
                }
            } catch (e: Throwable) {
                withContext(Dispatchers.Main + NonCancellable) {
                    uiStateLiveData.value = ILockCloneContract.UIState.NoPattern
                    iLocPatternLiveData.value = null

                    if (e is CancellationException) {
                        return@withContext
                    }

                    l.e("Error while loading device pattern from iLock", e)
                    if (view.resumed()) {
                        view.activity().longMessage(strPatternNotLoaded)
                    }
                }
            }
        }
    }

    /**
     * Written by the collector in loadPatternFromDevice and read in its onCompletion block. It is
     * atomic because those run inside a coroutine rather than on the thread that owns the
     * presenter.
     */
    internal val result : AtomicBoolean = AtomicBoolean(false)

    /**
     * Requires attach first, and the view must be a LifecycleOwner, or the casts throw
     * ClassCastException.
     */
    override fun subscribe() {
        connectionLiveData.observe(view as LifecycleOwner, Observer {
            // Counts as connected only when a link is up and the secure connection is also
            // established. A plain connection alone shows as disconnected.
            view.setConnected(it.isConnected && it.isSecureConnectionEstablished)
        })

        // Picks up a file result stored under OPEN_PATTERN by the activity, if there is one, and
        // starts loading it.
        val file = requestedFileLiveData.consume(RequestedFileLiveData.OPEN_PATTERN)
        if (file != null) {
            loadPatternFromFile(file.intent)
        }

        uiStateLiveData.observe(view as LifecycleOwner, Observer {
            view.setUIState(it)
        })

        devicePatternLiveData.observe(view as LifecycleOwner, Observer {
            if (it == null) {
                return@Observer
            }

            consumePatternFromDevice(it)
            // Setting the value back to null keeps a re-subscribing observer from being handed the
            // same pattern again. The null redelivery is ignored by the check above.
            devicePatternLiveData.value = null
        })
    }

    /**
     * Removes the observers added in subscribe and stops the launcher so that pending background
     * work ends.
     */
    override fun unsubscribe() {
        connectionLiveData.removeObservers(view as LifecycleOwner)
        uiStateLiveData.removeObservers(view as LifecycleOwner)
        devicePatternLiveData.removeObservers(view as LifecycleOwner)
        cLauncher.stop()
    }

    /**
     * Stores the view and injects all dependencies through the view's application component. It
     * throws NullPointerException if the view has no application, and it returns this so calls can
     * be chained.
     */
    override fun attach(view: ILockCloneContract.View): ILockClonePresenter {
        this.view = view
        view.getILockApplication()!!.iLockUsrComponent().inject(this)

        l.setTag("PRES:CLONE")

        return this
    }

    companion object {
        private const val ILOCK_PATTERN_SHARE_JSON_TEMP: String = "ilock-pattern.json"

        /**
         * Returns the same path inside the app's private files directory on every call, so each
         * save targets one fixed file name.
         */
        fun getILockSharePatternTempFile(context: Context): File {
            return File(context.filesDir, ILOCK_PATTERN_SHARE_JSON_TEMP)
        }
    }

}
