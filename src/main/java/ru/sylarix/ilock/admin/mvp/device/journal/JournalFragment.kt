/*
 * Shows a device journal as a selectable list of key events, with a hex search filter, a
 * select-all checkbox, and save, share, delete and add-to-keys actions. The presenter pushes full
 * event lists through updateItems into listUpdateSubject. There they are throttled and combined
 * with the debounced search text, turned into JournalItem rows plus a selected count, diffed
 * against the adapter and applied on the main thread. The selected count lives in
 * selectionAmountLiveData, which drives the checkbox and the counter label. onViewCreated must run
 * before subscribe, since it creates the presenter and the filter stream. Presenter subscription
 * lasts only while the fragment is both resumed and visible.
 */
package ru.sylarix.ilock.admin.mvp.device.journal

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.app.adapters.FastScrollIndicatorAdapter
import com.mikepenz.fastadapter.commons.utils.FastAdapterDiffUtil
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.mikepenz.fastadapter.listeners.OnClickListener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.io.File
import java.text.MessageFormat
import java.util.LinkedList
import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Named

import net.talsaren.kab.utility.Hex
import net.talsaren.ikey.hkb.ArbitraryHexInputEditText

import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.ILockBaseFragment
import ru.sylarix.ilock.admin.mvp.device.memory.ILockMemoryFragment
import ru.sylarix.ilock.admin.mvp.main.ILockAdminContract
import ru.sylarix.ilock.admin.preference.observable.CodeFilterOptionLiveData
import ru.sylarix.ilock.admin.util.DeviceEventDispatcher
import ru.sylarix.ilock.util.DocWebDialogManager
import ru.sylarix.ilock.util.extension.ActivityExtensions
import ru.sylarix.ilock.util.log.ILogger
import ru.sylarix.ilock.view.ILockCommonIcons

class JournalFragment
    : ILockBaseFragment(), JournalContract.View {
    private val strTitle by lazy { getString(R.string.journal_screen_title) }
    private val strSelectedPattern by lazy { getString(R.string.mem_selected_pattern) }
    private val strSelectAll by lazy { getString(R.string.mem_select_all) }
    private val strDeselectAll by lazy { getString(R.string.mem_deselect_all) }
    private val strSelectAtLeastOneItemToSave by lazy { getString(R.string.journal_save_nothing_selected) }
    private val strSelectAtLeastOneKeyItemToAdd by lazy { getString(R.string.journal_add_keys_nothing_selected) }
    // The same name is the default file name when saving and the EXTRA_TEXT of the share intent.
    private val strLogName = "ilock-journal.txt"

    private val strCancel by lazy { getString(R.string.cs_cancel) }
    private val strShare by lazy { getString(R.string.sf_share) }
    private val strSave by lazy { getString(R.string.sf_save) }
    private val strSaveOrShareTitle by lazy { getString(R.string.journal_save_title) }
    private val strSaveOrShareMessage by lazy { getString(R.string.journal_save_message) }

    @Inject
    lateinit var icons: ILockCommonIcons

    @Inject
    lateinit var docWebDialogManager: DocWebDialogManager

    @Inject
    lateinit var l: ILogger

    @Inject
    @Named("journal-filter")
    lateinit var codeFilter: CodeFilterOptionLiveData

    // Pairs a payload with the count of selected rows. The UI pipeline carries the diff result for
    // the new list in it to the main thread.
    class UIState<E>(
        val data: E,
        val checkedItemsAmount: Int
    )

    // Number of selected rows among those currently shown. After every applied diff it is replaced
    // with the counted value. Between rebuilds it is nudged by addToSelectionAmount, which each
    // JournalItem holds as its selectionLambda.
    internal val selectionAmountLiveData = MutableLiveData<Int>(0)

    // The !! relies on the value never being null: it starts at 0 and the shown setters store only
    // Ints. For example, 3 selected and a call with -1 gives 2. LiveData.setValue must be called
    // on the main thread.
    fun addToSelectionAmount(value: Int) {
        selectionAmountLiveData.value = selectionAmountLiveData.value!!.plus(value)
    }

    private lateinit var rootView: View
    private lateinit var journalItemAdapter: ItemAdapter<JournalItem>
    private lateinit var fastAdapter: FastAdapter<JournalItem>
    // Starts as true, so onHiddenChanged ignores a first call reporting hidden until onResume
    // stores the real state.
    private var hidden: Boolean = true
    private lateinit var presenter: JournalContract.Presenter
    private lateinit var compositeDisposable: CompositeDisposable
    // A PublishSubject does not replay. Lists sent through updateItems before updateUIDisposable
    // subscribes in onViewCreated are dropped.
    private val listUpdateSubject: PublishSubject<List<DeviceEventDispatcher.JournalEvent>> =
        PublishSubject.create()
    // Assigned in onViewCreated before updateUIDisposable reads it; reading it earlier throws
    // because it is lateinit.
    private lateinit var filterObservable: Observable<String>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection comes first because later code, such as the options menu icon and the logger,
        // reads the injected fields.
        requireActivity().let { activity ->
            (activity.application as ILockAdminApplication)
                .iLockUsrComponent()
                .inject(this@JournalFragment)
        }
        rootView = inflater.inflate(
            R.layout.frag_journal,
            container,
            false
        )
        setHasOptionsMenu(true)
        // The fast-scroll adapter is only used to wrap fastAdapter when the RecyclerView is set up
        // below.
        val footerAdapter = FastScrollIndicatorAdapter<JournalItem>()
        journalItemAdapter = ItemAdapter.items()
        fastAdapter = FastAdapter.with(journalItemAdapter)
        // Selection is not FastAdapter's own. It is kept in each item's selected flag and changed
        // through the presenter, so adapter selection and stable ids are switched off.
        fastAdapter.withSelectable(false)
        fastAdapter.setHasStableIds(false)
        // A tap on a row asks the presenter to flip that position's selection; returning true
        // marks the click as handled.
        fastAdapter.withOnClickListener(object : OnClickListener<JournalItem> {
            override fun onClick(view: View?, adapter: IAdapter<JournalItem>, item: JournalItem, position: Int): Boolean {
                presenter.revertSelection(position)
                return true
            }
        })


        // Binds a separate click target on the row's actionLayout, which copies the item to the
        // clipboard. Holders of other types return null and get no hook.
        fastAdapter.withEventHook(object : ClickEventHook<JournalItem>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                if (viewHolder is JournalItem.ViewHolder)
                    return viewHolder.actionLayout
                return null
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<JournalItem>,
                item: JournalItem
            ) {
                presenter.copyToClipboard(item)
            }
        })
        rootView.findViewById<RecyclerView>(R.id.frag_journal_recycler).apply {
            this.layoutManager = LinearLayoutManager(this@JournalFragment.context)
        }.apply {
            // With no item animator, each diff and full rebind is shown without change animations.
            this.itemAnimator = null
        }.apply {
            this.adapter = footerAdapter.wrap(fastAdapter)
        }
        // The empty warning stays up until the first processed list arrives with at least one row.
        showEmptyListWarning(true)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter exists only from here on, so the click handlers, subscribe and onDestroy
        // depend on this having run.
        presenter = JournalPresenter().attach(this)
        rootView.findViewById<Button>(R.id.frag_journal_load_save_as_btn).setOnClickListener {
            // Save is started only if at least one shown row is selected. Otherwise a short
            // message is displayed.
            var hasChecked = false
            for (i in getAllItems())
                if (i.selected) {
                    hasChecked = true
                }
            if (hasChecked) {
                presenter.saveAs()
            } else {
                ActivityExtensions.shortMessage(requireActivity(), strSelectAtLeastOneItemToSave)
            }
        }
        rootView.findViewById<AppCompatCheckBox>(R.id.frag_journal_select_deselect_all_checkbox).setOnClickListener {
            // Selects all when the count is null or short of the list size, and clears all when
            // every row is selected. For example, 5 rows with 5 selected gives
            // applySelection(false), and 3 selected gives true.
            val count = selectionAmountLiveData.value
            val maxCount = journalItemAdapter.itemList.size()
            presenter.applySelection(
                count == null || count != maxCount
            )
        }
        // Delete follows the same rule as save: it needs at least one selected shown row, or the
        // message is shown.
        rootView.findViewById<Button>(R.id.frag_journal_delete_btn).setOnClickListener {
            var hasChecked = false
            for (i in getAllItems())
                if (i.selected) {
                    hasChecked = true
                }
            if (hasChecked) {
                presenter.deleteSelected()
            } else {
                ActivityExtensions.shortMessage(requireActivity(), R.string.journal_ilock_nothing_to_delete)
            }
        }
        // Must be built before updateUIDisposable below, which combines it with the list stream.
        filterObservable = createFilterStringObservable(
            rootView.findViewById(R.id.frag_journal_search),
            rootView.findViewById(R.id.frag_journal_search_reset)
        )
        // Holds the UI update subscription until onDestroy disposes it.
        compositeDisposable = CompositeDisposable().apply {
            add(updateUIDisposable())
        }
        rootView.findViewById<AppCompatImageView>(R.id.frag_journal_search_reset).setOnClickListener {
            dismissFilter()
        }
    }

    // Starts presenter delivery and the count observer, puts the stored filter back into the
    // search field, and registers that field with the activity's hex keyboard when one exists.
    private fun subscribe() {
        presenter.subscribe()
        // Observed with the fragment as owner. unsubscribe removes it with removeObservers(this),
        // so each show adds exactly one observer.
        selectionAmountLiveData.observe(this) { t ->
            val maxCount = journalItemAdapter.itemList.size()
            // 0 or null leaves the box unchecked with the select-all text. A count equal to the
            // row total checks it with the deselect-all text. A partial count is unchecked. With
            // an empty list, 0 equals 0, but the first branch wins, so the box stays unchecked.
            when {
                t == null || t == 0 -> {
                    rootView.findViewById<AppCompatCheckBox>(R.id.frag_journal_select_deselect_all_checkbox).apply {
                        isChecked = false
                    }.apply {
                        text = strSelectAll
                    }
                }
                t == maxCount -> {
                    rootView.findViewById<AppCompatCheckBox>(R.id.frag_journal_select_deselect_all_checkbox).apply {
                        isChecked = true
                    }.apply {
                        text = strDeselectAll
                    }
                }
                else -> {
                    rootView.findViewById<AppCompatCheckBox>(R.id.frag_journal_select_deselect_all_checkbox).apply {
                        isChecked = false
                    }.apply {
                        text = strSelectAll
                    }
                }
            }
            rootView.findViewById<TextView>(R.id.frag_journal_select_counter_label).apply {
                // Fills pattern arguments 0 and 1 with the selected count and the row total. For
                // example, 2 of 7 rows selected gives arguments 2 and 7.
                text = MessageFormat.format(
                    strSelectedPattern,
                    t,
                    maxCount
                )
            }
        }
        rootView.findViewById<ArbitraryHexInputEditText>(R.id.frag_journal_search).apply {
            // Setting the text fires the TextWatcher, so the stored filter flows back through
            // filterObservable and gives combineLatest its filter value.
            this.setText(codeFilter.value ?: "")
        }
        activity()?.let { activity ->
            activity.hexKB?.registerInput(
                rootView.findViewById(R.id.frag_journal_search)
            )
        }
    }

    private fun unsubscribe() {
        presenter.unsubscribe()
        selectionAmountLiveData.removeObservers(this)
    }

    override fun onResume() {
        super.onResume()
        // The screen may be resumed while hidden, or restored without a first show.
        hidden = isHidden
        if (!hidden) subscribe()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the subscribe in onResume, so the presenter stops delivering while the
        // fragment is not in the foreground.
        unsubscribe()
    }

    override fun onDestroy() {
        // Stops the list pipeline before the presenter is released, so no further diffs reach the
        // views.
        compositeDisposable.dispose()
        presenter.dispose()
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // hidden starts as true, and onResume sets it to the fragment's state. This guard keeps
        // repeated calls with the same state from subscribing or unsubscribing twice.
        if (this.hidden == hidden) return
        this.hidden = hidden
        super.onHiddenChanged(hidden)
        if (this.hidden) {
            unsubscribe()
        } else {
            subscribe()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_journal, menu)
        menu.findItem(R.id.menu_journal_main).setIcon(
            icons.verticalDotsWhiteIcon
        )
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_journal_append_to_keys -> {
                // A quick check on the cached count comes first. After it, only rows that are both
                // selected and Key events qualify for adding to the device keys.
                if (selectionAmountLiveData.value == 0) {
                    ActivityExtensions.shortMessage(requireActivity(), strSelectAtLeastOneKeyItemToAdd)
                } else {
                    var hasChecked = false
                    for (i in getAllItems()) {
                        if (i.selected && i.event is DeviceEventDispatcher.JournalEvent.Key) {
                            hasChecked = true
                        }
                    }
                    if (hasChecked) {
                        presenter.addSelectedKeysToDeviceKeys()
                    } else {
                        ActivityExtensions.shortMessage(requireActivity(), strSelectAtLeastOneKeyItemToAdd)
                    }
                }
                true
            }
            R.id.journal_help_label -> {
                // Opening dialog with help for the fragment
                activity?.also { a ->
                    docWebDialogManager.showWebViewDialog(a, HELP_PAGE)
                }
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    // Turns typing into a stream of trimmed filter strings. Whitespace-only input becomes "", and
    // the reset icon is visible only while the field has text.
    private fun createFilterStringObservable(searchView: EditText, resetView: View): Observable<String> {
        val subject = PublishSubject.create<String>()
        searchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                resetView.visibility =
                    if (s.toString().length > 0) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }


            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the whole field rather than the callback's slice. Trimming makes "ab " and
                // "ab" the same value, which distinctUntilChanged then drops.
                val filter = searchView.text.toString().trim()
                if (!filter.isBlank() && filter.isNotEmpty()) {
                    subject.onNext(filter)
                } else {
                    subject.onNext("")
                }
            }

        })
        // Debounce emits off the main thread, so observeOn(mainThread) is needed before codeFilter
        // is written. Only a value that has been stable for 100 ms is stored and passed on.
        return subject.debounce(100L, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .switchMap {
                codeFilter.value = it
                Observable.just(it)
            }

    }

    // Clearing the text fires the watcher, which emits "" and hides the reset icon, so the list
    // shows every event again.
    private fun dismissFilter() {
        rootView.findViewById<ArbitraryHexInputEditText>(R.id.frag_journal_search).setText("")
    }

    // Within each 100 ms window only the last list is kept. For example, three updates in 40 ms
    // yield one rebuild with the third list. Work after this point moves to the io scheduler.
    private fun createKeyListObservable(): Observable<List<DeviceEventDispatcher.JournalEvent>> =
        listUpdateSubject
            .throttleLast(100, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())

    // combineLatest emits only after both the list stream and the filter stream have produced a
    // value. After that, each change on either side rebuilds the list on the thread that delivered
    // it, so filter changes run the mapping on the main thread.
    private fun updateUIDisposable() =
        listOf(
            createKeyListObservable(),
            filterObservable
        ).let { of ->
            Observable.combineLatest(
                of
            ) { t -> Pair(t[0] as List<*>, t[1] as String) }
        }.map { pair ->
            val filter = pair.second
            val list = LinkedList<JournalItem>()
            var checkedItems = 0
            // Each event is treated as a Key. The key bytes are compared as hex text, ignoring
            // case, so the filter "0a" keeps keys whose hex contains "0A" or "0a". An empty filter
            // keeps everything.
            pair.first
                .map { i -> i as DeviceEventDispatcher.JournalEvent.Key }
                .filter { i ->
                    (filter == "" || Hex.toHexString(i.key).contains(filter, true))
                }
                .forEach { event ->
                    if (event.isSelected) {
                        // Only rows kept by the filter are counted, so the counter and select-all
                        // refer to the visible rows.
                        checkedItems++
                    }
                    // Each row gets addToSelectionAmount, so toggling it changes the count without
                    // waiting for a rebuild.
                    list.addLast(
                        JournalItem(
                            app = requireActivity().application as ILockAdminApplication,
                            identifier = event.id,
                            event = event,
                            selected = event.isSelected,
                            selectionLambda = ::addToSelectionAmount
                        )
                    )
                }
            ILockMemoryFragment.UIState(list, checkedItems)
        }.flatMap { list ->
            Observable.fromCallable {
                // Compares the adapter's current items with the new list. This runs inside
                // fromCallable on whichever thread the upstream emitted on.
                val diff = FastAdapterDiffUtil.calculateDiff(
                    journalItemAdapter,
                    list.data
                )
                UIState(diff, list.checkedItemsAmount)
            }
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<UIState<DiffUtil.DiffResult>>() {
                override fun onComplete() {
                    l.i("Diff applied")
                }

                // Each step re-checks isDisposed, so a disposal during onNext stops before the
                // next view change. The recycled pool is cleared and a full rebind follows the
                // diff, so every visible row is bound again from the new items.
                override fun onNext(t: UIState<DiffUtil.DiffResult>) {
                    if (!isDisposed) {
                        rootView.findViewById<RecyclerView>(R.id.frag_journal_recycler).recycledViewPool.clear()
                    }
                    if (!isDisposed) {
                        FastAdapterDiffUtil.set(journalItemAdapter, t.data)
                        selectionAmountLiveData.value = t.checkedItemsAmount
                    }
                    if (!isDisposed) {
                        fastAdapter.notifyAdapterDataSetChanged()
                    }
                    if (!isDisposed) {
                        showEmptyListWarning(journalItemAdapter.adapterItemCount == 0)
                    }
                }

                // After onError the observer is terminated, so no later lists reach the screen;
                // the failure is only logged.
                override fun onError(e: Throwable) {
                    l.e("Err on diff update", e)
                }

            })

    override fun updateItems(events: LinkedList<DeviceEventDispatcher.JournalEvent>) {
        // Hands each presenter list to the throttled pipeline instead of touching the adapter
        // directly.
        listUpdateSubject.onNext(events)
    }

    override fun resumed(): Boolean {
        // Reports true only while the fragment is both visible and resumed, matching the window in
        // which subscribe has run.
        return !hidden && isResumed
    }

    // A non-cancelable dialog. Save hands the file to saveFile under strLogName, Share sends it
    // through ACTION_SEND as a FileProvider content URI, and Cancel only dismisses.
    override fun requestActionSaveOrSend(file: File) {
        activity()?.also { a ->
            ActivityExtensions.showAlertDialog(
                activity = a,
                title = strSaveOrShareTitle,
                icon = icons.alertIcon,
                cancelable = false,
                message = strSaveOrShareMessage,
                background = R.drawable.ikey_dialog_background,
                positiveText = strSave,
                positiveListener = DialogInterface.OnClickListener { dialog, which ->
                    saveFile(file, JournalContract.FILE_SAVE_REQUEST_CODE, strLogName)
                    dialog.dismiss()
                },
                negativeText = strCancel,
                negativeListener = DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                },
                neutralText = strShare,
                neutralListener = DialogInterface.OnClickListener { dialog, which ->
                    activity?.also { a ->
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            // Assigning flags replaces any others. The read grant lets the
                            // receiving app open the content URI.
                            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            type = "*/*"
                            // The authority must match a FileProvider declared by the app, and the
                            // file must lie under one of its configured paths, or getUriForFile
                            // throws IllegalArgumentException.
                            val uri = FileProvider.getUriForFile(
                                a,
                                "ru.sylarix.ilock.admin.provider",
                                file
                            )
                            putExtra(Intent.EXTRA_TEXT, strLogName)
                            putExtra(Intent.EXTRA_STREAM, uri)
                        }
                        a.startActivity(intent)
                    }
                    dialog.dismiss()
                }
            )
        }
    }

    override fun getAllItems(): List<JournalItem> {
        // Returns only the rows currently in the adapter, which are the filtered ones. The save,
        // delete and add-keys checks therefore never see hidden rows.
        return journalItemAdapter.itemList.items
    }

    override fun removeInternalFragments() {
    }

    // The warning and the list are always shown in opposite states.
    override fun showEmptyListWarning(show: Boolean) {
        rootView.findViewById<TextView>(R.id.frag_journal_no_events_warning).apply {
            this.visibility = if (show) View.VISIBLE else View.GONE
        }
        rootView.findViewById<RecyclerView>(R.id.frag_journal_recycler).apply {
            this.visibility = if (show) View.GONE else View.VISIBLE
        }
    }

    override fun provideFragmentTitle(): String {
        return strTitle
    }

    // The hex keyboard gets the first chance to consume back; otherwise the scanner screen is
    // shown. Any exception, including a failed cast of the activity, is only logged.
    override fun onBackPressed() {
        try {
            (requireActivity() as ILockAdminContract.View).also { a ->
                // Если клавиатура не закрыта - сигнализируем об этом и закрываем
                if (a.hexKB.onBackPressed()) return
            }
            //Если все по плану - показываем сканер
            showScannerFragment()
        } catch (e: Throwable) {
            l.e("On back pressed error", e)
        }
    }

    override fun saveFile(
        fileToSave: File,
        requestCode: Int,
        filename: String?,
        mimeType: String?,
        savingInProcessMessage: String?,
        successfullySavedMessage: String?,
        failedToSaveMessage: String?,
        abortedByUserMessage: String?
    ) {
        // Passes every argument through unchanged; when activity() returns null, nothing is saved.
        activity()?.saveFile(
            fileToSave = fileToSave,
            requestCode = requestCode,
            filename = filename,
            mimeType = mimeType,
            savingInProcessMessage = savingInProcessMessage,
            successfullySavedMessage = successfullySavedMessage,
            failedToSaveMessage = failedToSaveMessage,
            abortedByUserMessage = abortedByUserMessage
        )
    }

    companion object {
        /**
         * Page key passed to showWebViewDialog when the help menu item is chosen.
         */
        const val HELP_PAGE = "journal"
    }
}
