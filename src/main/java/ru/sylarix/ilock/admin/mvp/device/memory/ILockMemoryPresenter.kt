/*
 * Runs a screen that lists 8-byte lock keys held in iLockMemoryLiveData, with loading, selection,
 * deletion, clipboard copy, file export and device jobs. Keys from a picked file or a device
 * memory event are wrapped in a Loader and pushed into loaderUpdateSubject. The pipeline built in
 * attach runs each Loader on an io worker, optionally appends the current list, then on the main
 * thread refills the storage and re-posts it. The observer added in subscribe passes that list to
 * view.updateItems. attach must run first because it sets view, injects every lateinit field and
 * starts the pipeline; subscribe and unsubscribe follow the view lifecycle, and dispose ends it.
 */
package ru.sylarix.ilock.admin.mvp.device.memory

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext
import net.talsaren.kab.utility.Hex
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.device.kco.ILockDownloadMemoryJob
import ru.sylarix.ilock.admin.device.kco.ILockEraseKeysJob
import ru.sylarix.ilock.admin.device.kco.ILockUploadMemoryJob
import ru.sylarix.ilock.admin.device.memory.ILockMemory
import ru.sylarix.ilock.admin.model.DeviceMemoryLiveData
import ru.sylarix.ilock.admin.model.RequestedFileLiveData
import ru.sylarix.ilock.admin.util.LinkedUniqueStorage
import ru.sylarix.ilock.device.kco.base.JobManager
import ru.sylarix.ilock.device.kco.base.JobResult
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.util.CoroutineLauncher
import ru.sylarix.ilock.util.extension.ActivityExtensions
import ru.sylarix.ilock.util.extension.put
import ru.sylarix.ilock.util.log.ILogger
import java.io.File
import java.io.IOException
import java.util.HashSet
import java.util.LinkedList
import javax.inject.Inject
import javax.inject.Named

class ILockMemoryPresenter : ILockMemoryContract.Presenter {

    /**
     * Gives each loaded key its id; deleteSelected matches selected items to stored keys by this
     * id.
     */
    @Inject
    @field:Named("mem-id-provider")
    lateinit var simpleIdProvider: SimpleIdProvider

    /**
     * Holds the displayed key storage; most methods read value with !! or require it, so it must
     * already hold a storage before they run.
     */
    @Inject
    lateinit var iLockMemoryLiveData: ILockMemoryLiveData

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var connectionLiveData: ILockConnectionLiveData

    @Inject
    lateinit var deviceMemoryLiveData: DeviceMemoryLiveData

    @Inject
    lateinit var requestedFileLiveData: RequestedFileLiveData

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var l: ILogger

    /**
     * Set only in attach; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var view: ILockMemoryContract.View

    /**
     * These lazy strings are resolved on first use, which is safe only after attach has injected
     * context.
     */
    private val strClipLabel: String by lazy {
        context.getString(R.string.mem_clipboard_label)
    }

    private val strCopiedToClipboard: String by lazy {
        context.getString(R.string.mem_clipboard_copied)
    }

    private val strNoConnection: String by lazy {
        context.getString(R.string.mem_warning_no_connection)
    }

    private val strNoSession: String by lazy {
        context.getString(R.string.mem_warning_no_session)
    }

    private val strSelectFileBin: String by lazy {
        context.getString(R.string.mem_select_bin)
    }

    private val strFailedToSave: String by lazy {
        context.getString(R.string.mem_failed_to_save_files)
    }

    private val strNothingSelectedForDelete: String by lazy {
        context.getString(R.string.mem_nothing_to_delete_select_smth)
    }

    private val strDeleted: String by lazy {
        context.getString(R.string.mem_selected_items_deleted)
    }

    private val strSelectAtLeastOneItemToSave: String by lazy {
        context.getString(R.string.mem_select_at_least_one_item_to_save)
    }

    private val strErased: String by lazy {
        context.getString(R.string.mem_ilock_erased)
    }

    private val strEraseFail: String by lazy {
        context.getString(R.string.mem_ilock_erase_error)
    }

    /**
     * Missing connection wins over a missing secure session; the last branch holds whenever the
     * first two fail, so every update ends in exactly one view call.
     */
    private val connectionObserver = Observer<ILockConnectionLiveData.Model> {
        if (!it.isConnected) {
            view.noConnection(strNoConnection)
        } else if (!it.isSecureConnectionEstablished) {
            view.noConnection(strNoSession)
        } else if (it.isConnected && it.isSecureConnectionEstablished) {
            view.hasConnection()
        }
    }

    /**
     * Started again by eraseKeysAtILock before each launch.
     */
    private val cLauncher = CoroutineLauncher()

    /**
     * Kept across the file picker round trip: requestFileOpen stores it and subscribe reads it
     * when the picked file is consumed.
     */
    private var appendFromFile = true

    private val compositeDisposable = CompositeDisposable()

    /**
     * A PublishSubject keeps nothing, so a Loader pushed before attach subscribes the pipeline is
     * dropped.
     */
    private val loaderUpdateSubject = PublishSubject.create<Loader>()

    /**
     * Only the latest export is tracked; a second saveAs replaces the reference without disposing
     * the earlier one.
     */
    private var saveDisposable: DisposableObserver<File>? = null

    /**
     * Packs the selected keys back to back on an io thread and writes them to a temp file; the
     * result is handled on the main thread. When the view has no activity, the callable returns
     * null, which RxJava 2 turns into an error, so onError shows the save-failed message.
     */
    override fun saveAs() {
        saveDisposable = Observable.fromCallable<File> {
            val activity = view.activity()
            if (activity != null) {
                val fileData = LinkedList<ByteArray>()
                for (item in view.allItems) {
                    if (item.selected) {
                        fileData.addLast(item.key.key)
                    }
                }
                val size = fileData.size
                // Each key takes 8 bytes, so three selected keys give a 24-byte buffer with keys
                // at offsets 0, 8 and 16.
                val res = ByteArray(size * 8)
                for ((pos, array) in fileData.withIndex()) {
                    put(res, array, pos * 8)
                }
                val model = ILockMemory.modelFromKeysArray(res)
                ILockMemory.writeModelToTempFile(model, activity)
            } else {
                null
            }
        }.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableObserver<File>() {
                    override fun onComplete() {
                        disposeSave()
                    }

                    // The file reaches the save-or-send action only while the view is resumed;
                    // otherwise it is dropped.
                    override fun onNext(t: File) {
                        if (view.resumed()) {
                            view.requestActionSaveOrSend(t)
                        }
                    }

                    override fun onError(e: Throwable) {
                        disposeSave()
                        ActivityExtensions.shortMessage(view.activity(), strFailedToSave)
                    }
                })

    }

    /**
     * Clearing the field after disposing makes repeated calls, from dispose and from the observer
     * callbacks, do nothing.
     */
    private fun disposeSave() {
        if (saveDisposable != null) {
            if (!saveDisposable!!.isDisposed) {
                saveDisposable!!.dispose()
            }
            saveDisposable = null
        }
    }

    /**
     * The picked file comes back as an activity result under OPEN_KEY_DUMP_FILE and is read from
     * requestedFileLiveData in subscribe, using the append flag stored here.
     */
    override fun requestFileOpen(append: Boolean) {
        appendFromFile = append
        view.activity()?.let {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            it.startActivityForResult(Intent.createChooser(intent, strSelectFileBin), RequestedFileLiveData.OPEN_KEY_DUMP_FILE)
        }
    }

    /**
     * Does nothing when the view has no application; otherwise the download job gets the append
     * flag.
     */
    override fun requestDeviceMemory(append: Boolean) {
        view.iLockApplication?.let {
            jobManager.startJob(
                ILockDownloadMemoryJob(it, append)
            )
        }
    }

    /**
     * Slices the buffer into keys, each with a fresh id and selected. For example, 16 bytes give
     * two keys from bytes 0–7 and 8–15. If the length is not a multiple of 8, copyOfRange throws
     * on the last slice, and the loader pipeline logs and skips that load.
     */
    private fun byteArrayToKeysCollection(array: ByteArray): LinkedList<ILockMemoryKey> {
        val result = LinkedList<ILockMemoryKey>()
        var startPos = 0
        // Each key occupies 8 bytes
        while (startPos < array.size) {
            result.addLast(ILockMemoryKey(simpleIdProvider.provideId(), array.copyOfRange(startPos, startPos + 8), true))
            startPos += 8
        }
        return result
    }

    /**
     * Reading the intent is put off until load runs on the io worker, so no file I/O runs on the
     * caller's thread.
     */
    private fun createIntentLoader(
        data: Intent,
        append: Boolean
    ): Loader {
        return object : Loader {
            @Throws(IOException::class)
            override fun load(): LoaderResult {
                val model = ILockMemory.modelFromIntent(data, context)
                return LoaderResult(byteArrayToKeysCollection(model.data), append)
            }
        }
    }

    private fun createArrayLoader(
        data: ByteArray,
        append: Boolean
    ): Loader {
        return object : Loader {
            override fun load(): LoaderResult {
                return LoaderResult(byteArrayToKeysCollection(data), append)
            }
        }
    }

    /**
     * Builds the single loader pipeline. Each inner fromCallable runs synchronously on the one io
     * worker chosen by observeOn, so loads run one at a time in push order. Errors are caught per
     * load, so the outer stream stays alive until disposed.
     */
    private fun loaderDisposable(): DisposableObserver<LoaderResult> {
        return loaderUpdateSubject
                .observeOn(Schedulers.io())
                .flatMap { loader ->
                    Observable.fromCallable {
                        val res = loader.load()
                        if (res.append) {
                            // Append copies the current list before adding, so 3 shown keys plus 2
                            // loaded keys give 5; the storage itself is changed only on the main
                            // thread.
                            val appended = LinkedList(iLockMemoryLiveData.value!!.linkedList)
                            appended.addAll(res.keys)
                            LoaderResult(appended, res.append)
                        } else {
                            res
                        }
                    }
                        // A load that fails (a damaged file) is logged and skipped, so later loads
                        // still reach the list.
                        .doOnError { l.e("Error updating from loader", it) }
                        .onErrorResumeNext(Observable.empty())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<LoaderResult>() {
                    // Clears the storage and refills it, then assigns the same value back so
                    // LiveData notifies observers about an object changed in place.
                    override fun onNext(t: LoaderResult) {
                        if (!isDisposed) {
                            iLockMemoryLiveData.value!!.clearAll()
                            iLockMemoryLiveData.value!!.addAll(t.keys)
                            iLockMemoryLiveData.value = iLockMemoryLiveData.value
                        }
                    }

                    // Reached only by errors outside a single load, since each load's errors are
                    // swallowed upstream.
                    override fun onError(e: Throwable) {
                        l.e("Error updating from loader", e)
                    }

                    override fun onComplete() {
                        l.i("Something loaded")
                    }
                })
    }

    private fun loadFromFileSystem(data: Intent, append: Boolean) {
        loaderUpdateSubject.onNext(createIntentLoader(data, append))
    }

    private fun loadFromArray(data: ByteArray, append: Boolean) {
        loaderUpdateSubject.onNext(
            createArrayLoader(
                data,
                append
            )
        )
    }

    /**
     * The key is copied as hex bytes joined by '-'. No clipboard service means nothing is copied
     * and no message is shown.
     */
    override fun copyToClipboard(keyItem: ILockMemoryItem) {
        view.activity()?.let {
            val clipboard = it.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clip = ClipData.newPlainText(strClipLabel, Hex.toPrettyHexString(keyItem.key.key, '-'))
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip)
                ActivityExtensions.shortMessage(view.activity(), strCopiedToClipboard)
            }
        }
    }

    /**
     * Gathers selected keys in list order; with none selected it only warns, and without an
     * application no upload job starts.
     */
    override fun writeDeviceMemory(append: Boolean) {
        val toWrite = LinkedList<ByteArray>()
        for (item in view.allItems) {
            if (item.selected) {
                toWrite.addLast(item.key.key)
            }
        }
        if(toWrite.isEmpty()){
            ActivityExtensions.shortMessage(view.activity(), strSelectAtLeastOneItemToSave)
        } else {
            view.iLockApplication?.let {
                jobManager.startJob(
                    ILockUploadMemoryJob(it, toWrite, append)
                )
            }
        }
    }

    /**
     * Collects selected ids first, then removes each matching key from linkedList through its
     * iterator and calls model.remove as well. Reassigning the value refreshes the list, and a
     * message is shown only when an activity exists.
     */
    override fun deleteSelected() {
        val ids = HashSet<Long>()
        for (item in view.allItems) {
            if (item.selected) {
                ids.add(item.identifier)
            }
        }
        if (ids.isEmpty()) {
            view.activity()?.let {
                ActivityExtensions.shortMessage(it, strNothingSelectedForDelete)
            }
        } else {
            val it = iLockMemoryLiveData.value!!.linkedList.iterator()
            val model = iLockMemoryLiveData.value!!
            while (it.hasNext()) {
                val key = it.next()
                if (ids.contains(key.id)) {
                    it.remove()
                    model.remove(key)
                }
            }
            iLockMemoryLiveData.value = iLockMemoryLiveData.value
            view.activity()?.let { activity ->
                ActivityExtensions.shortMessage(activity, strDeleted)
            }
        }
    }

    /**
     * A position past the end is ignored, but the value is still reassigned, so observers refresh
     * anyway; a negative position makes the LinkedList lookup throw.
     */
    override fun revertSelection(position: Int) {
        val value = iLockMemoryLiveData.value
            ?: throw IllegalArgumentException("Required value was null.")

        if (position < value.linkedList.size) {
            val itemAt = value.linkedList[position]
            itemAt.selected = !itemAt.selected
        }

        iLockMemoryLiveData.value = value
    }

    /**
     * Sets every key to the same state, then reassigns the value to notify observers.
     */
    override fun applySelection(selection: Boolean) {
        val value = iLockMemoryLiveData.value
            ?: throw IllegalArgumentException("Required value was null.")

        for (item in value.linkedList) {
            item.selected = selection
        }

        iLockMemoryLiveData.value = value
    }

    /**
     * Collects the erase job's progress and shows one message per terminal result. Intermediate
     * and not-started results are skipped. Finished counts as success only when its result casts
     * to a non-null Result with success true; any other terminal result shows the failure text.
     * The toast is switched to the main dispatcher because collection runs in the launcher's
     * context.
     */
    override fun eraseKeysAtILock() {
        view.iLockApplication?.let {
            cLauncher.start()

            cLauncher.launch {
                jobManager.startJob(
                    ILockEraseKeysJob(it)
                ).collect { recipe ->
                    val result = recipe.jobResult
                    if (result !is JobResult.IntermediateResult && result !is JobResult.NotStarted) {
                        var ok = false

                        if (result is JobResult.Finished) {
                            val eraseResult = result.result as ILockEraseKeysJob.Result?
                            ok = eraseResult?.success ?: false
                        }

                        withContext(Dispatchers.Main) {
                            val msg = if (ok) strErased else strEraseFail
                            ActivityExtensions.shortMessage(view.activity(), msg)
                        }
                    }
                }
            }
        }
    }

    /**
     * Ends any pending export and the loader pipeline; loads pushed after this reach no
     * subscriber.
     */
    override fun dispose() {
        disposeSave()
        compositeDisposable.dispose()
    }

    /**
     * All observers are tied to the view as LifecycleOwner, so the cast requires the view to be
     * one.
     */
    override fun subscribe() {
        connectionLiveData.observe(view as LifecycleOwner, connectionObserver)
        deviceMemoryLiveData.observe(view as LifecycleOwner, object :
            Observer<DeviceMemoryLiveData.Model?> {
            override fun onChanged(t: DeviceMemoryLiveData.Model?) {
                if (t != null) {
                    // A non-null change alone is not enough: only an event returned by
                    // consumeFromMainThread is loaded.
                    val event = deviceMemoryLiveData.consumeFromMainThread()
                    if (event != null) {
                        loadFromArray(event.memory, event.append)
                    }
                }
            }
        })

        // Checks once per subscribe for a pending picked-file result and loads it with the append
        // mode saved before the picker opened.
        val consume = requestedFileLiveData.consume(RequestedFileLiveData.OPEN_KEY_DUMP_FILE)
        if (consume != null) {
            loadFromFileSystem(consume.intent, appendFromFile)
        }

        iLockMemoryLiveData.observe(view as LifecycleOwner, object : Observer<LinkedUniqueStorage<ILockMemoryKey>> {
            override fun onChanged(storage: LinkedUniqueStorage<ILockMemoryKey>) {
                view.updateItems(storage.linkedList)
            }

        })
    }

    /**
     * Removes every observer registered for this view on the three LiveData objects, including any
     * not added here.
     */
    override fun unsubscribe() {
        connectionLiveData.removeObservers(view as LifecycleOwner)
        deviceMemoryLiveData.removeObservers(view as LifecycleOwner)
        iLockMemoryLiveData.removeObservers(view as LifecycleOwner)
    }

    /**
     * Order matters: view must be set before injection reads its application, which throws if
     * absent, and the logger and subject subscription need the injected fields.
     */
    override fun attach(view: ILockMemoryContract.View): ILockMemoryPresenter {
        this.view = view
        view.iLockApplication!!.iLockUsrComponent().inject(this)
        l.setTag("PRES:MEM")
        compositeDisposable.add(loaderDisposable())
        return this
    }

    /**
     * A unit of work run on the io thread by the loader pipeline. It may throw IOException, which
     * is logged and skips that load.
     */
    private interface Loader {
        @Throws(IOException::class)
        fun load(): LoaderResult
    }

    /**
     * Carries the keys to show and whether they were appended; after the append step the keys are
     * the full merged list.
     */
    private data class LoaderResult(val keys: LinkedList<ILockMemoryKey>, val append: Boolean)

}
