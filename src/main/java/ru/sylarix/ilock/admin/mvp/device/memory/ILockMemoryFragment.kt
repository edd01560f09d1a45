/*
 * Shows the device's stored memory keys in a searchable list and passes user actions (loading from
 * the device or a file, writing back, saving, sharing, deleting, erasing, editing) on to a
 * presenter. Keys enter through updateItems, which keeps the full list in storedKeys and pushes it
 * into a subject. The throttled list and the debounced search text are combined, de-duplicated by
 * hex, filtered and counted on an IO thread, then put into the adapter on the main thread. A
 * LiveData selection count is reset by each refresh and shifted by item callbacks, and its
 * observer drives the select-all checkbox and counter. Setup order matters: onCreateView injects
 * and inflates, onViewCreated creates the presenter and the filter stream before the combined
 * pipeline, and subscription follows resume, pause and hidden changes.
 */
package ru.sylarix.ilock.admin.mvp.device.memory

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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItemAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.app.adapters.FastScrollIndicatorAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.text.MessageFormat
import java.util.HashSet
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named
import net.talsaren.ikey.hkb.ArbitraryHexInputEditText
import net.talsaren.kab.utility.Hex
import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.ILockBaseFragment
import ru.sylarix.ilock.admin.mvp.device.memory.edit.EditMemoryKeyContract
import ru.sylarix.ilock.admin.mvp.device.memory.edit.EditMemoryKeyDialogFragment
import ru.sylarix.ilock.admin.mvp.main.ILockAdminContract
import ru.sylarix.ilock.admin.preference.observable.CodeFilterOptionLiveData
import ru.sylarix.ilock.ldata.ILockConnectionLiveData
import ru.sylarix.ilock.util.DocWebDialogManager
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.shortMessage
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.showAlertDialog
import ru.sylarix.ilock.util.log.ILogger
import ru.sylarix.ilock.view.ILockCommonIcons

/**
 * [Fragment] for memory management.
 */
class ILockMemoryFragment : ILockBaseFragment(), ILockMemoryContract.View {


    companion object {
        /**
         * Page name handed to docWebDialogManager when the help menu item is chosen.
         */
        const val HELP_PAGE = "mem"
    }

    //Injected dependencies
    @field:Inject
    @field:Named("mem-filter")
    lateinit var codeFilter: CodeFilterOptionLiveData

    /**
     * Read only in onCreateOptionsMenu, to set the erase item's first enabled state from whether a
     * secured session exists.
     */
    @field:Inject
    lateinit var connectionLiveData: ILockConnectionLiveData

    @field:Inject
    lateinit var icons: ILockCommonIcons

    /**
     * Logs errors from the list pipeline and from back handling; like the other injected fields it
     * is set by the inject call at the top of onCreateView.
     */
    @field:Inject
    lateinit var l: ILogger

    @field:Inject
    lateinit var docWebDialogManager: DocWebDialogManager

    /**
     * Wraps keyItemAdapter, and the RecyclerView receives it wrapped once more by the fast-scroll
     * indicator adapter.
     */
    internal lateinit var fastAdapter: FastAdapter<ILockMemoryItem>

    /**
     * Exists only after the options menu is built, while noConnection is first called from
     * onCreateView, so both connection methods check isInitialized before using it.
     */
    internal lateinit var eraseMenuItem: MenuItem

    /**
     * Starts at 0 so that the non-null assertion in addToSelectionAmount holds; each list refresh
     * overwrites it and item callbacks shift it.
     */
    internal val selectionAmountLiveData: MutableLiveData<Int> = MutableLiveData(0)

    /**
     * Holds the rows on screen, already filtered and de-duplicated, so its size can be smaller
     * than storedKeys.
     */
    internal lateinit var keyItemAdapter: ItemAdapter<ILockMemoryItem>

    /**
     * Built in onViewCreated and must exist before updateUIDisposable combines it with the key
     * list.
     */
    private lateinit var filterObservable: Observable<String>

    /**
     * Created in onViewCreated and disposed in onDestroy, which ends the list pipeline.
     */
    private lateinit var compositeDisposable: CompositeDisposable


    /**
     * The strings are lazy because getString needs an attached context; each is looked up on first
     * use.
     */
    private val strNoConnection by lazy { getString(R.string.mem_warning_no_connection) }

    private val strTitle by lazy { getString(R.string.st_memory) }

    /**
     * Filled by MessageFormat with the selected count and then the shown count.
     */
    private val strSelectedPattern by lazy { getString(R.string.mem_selected_pattern) }
    private val strSelectAll by lazy { getString(R.string.mem_select_all) }
    private val strDeselectAll by lazy { getString(R.string.mem_deselect_all) }

    private val strWarning by lazy { getString(R.string.cs_warning_title) }

    /**
     * Filled by MessageFormat with the current selected count.
     */
    private val strDeleteMessagePattern by lazy { getString(R.string.mem_delete_message_pattern) }

    private val strSelectAtLeastOneItemToDelete by lazy { getString(R.string.mem_select_at_least_one_item_to_delete) }


    private val strOk by lazy { getString(R.string.cs_ok) }

    internal val strCancel by lazy { getString(R.string.cs_cancel) }


    /**
     * This title and the two other action-dialog titles read the same resource.
     */
    internal val strLoadFromFileTitle by lazy { getString(R.string.mem_select_action) }

    internal val strLoadFromFileDescription by lazy { getString(R.string.mem_from_file) }

    internal val strAppend by lazy { getString(R.string.mem_append) }

    internal val strOverride by lazy { getString(R.string.mem_override) }

    internal val strSelectAtLeastOneItemToSave by lazy { getString(R.string.mem_select_at_least_one_item_to_save) }


    internal val strLoadFromMemoryTitle by lazy { getString(R.string.mem_select_action) }

    internal val strLoadFromMemoryDescription by lazy { getString(R.string.mem_from_device) }


    internal val strUpdateDeviceMemoryTitle by lazy { getString(R.string.mem_select_action) }

    internal val strUpdateDeviceMemoryDescription by lazy { getString(R.string.mem_update_device_keys) }

    private val strEraseMessage by lazy { getString(R.string.mem_erase_warning_message) }

    private val strEraseIAmSure by lazy { getString(R.string.mem_erase_i_am_sure) }

    /**
     * Set in onViewCreated from attach(this), so nothing may use it earlier in the lifecycle.
     */
    internal lateinit var presenter: ILockMemoryContract.Presenter

    internal lateinit var rootView: View

    /**
     * Starts true, so subscribing waits for onResume or onHiddenChanged to report the screen
     * visible; the saved value also lets onHiddenChanged skip repeated states.
     */
    private var hidden: Boolean = true


    /**
     * Each presenter update is pushed here; a PublishSubject does not replay, so lists pushed
     * before the pipeline subscribes are not shown, though storedKeys still keeps them.
     */
    private val listUpdateSubject: PublishSubject<List<ILockMemoryKey>> = PublishSubject
        .create<List<ILockMemoryKey>>()

    /**
     * The stored keys, whose positions the presenters use; the list shown may be filtered.
     */
    private var storedKeys: List<ILockMemoryKey> = emptyList()

    /**
     * Used as the file name when saving and as the text extra when sharing.
     */
    private val strDumpName = "memory.bin"

    private val strShare by lazy { getString(R.string.sf_share) }

    private val strSave by lazy { getString(R.string.sf_save) }

    private val strSaveOrShareTitle by lazy { getString(R.string.mem_save_title) }

    private val strSaveOrShareMessage by lazy { getString(R.string.mem_save_message) }


    /**
     * Adds a signed change, for example 3 plus -1 gives 2; setting a LiveData value this way
     * requires the main thread.
     */
    internal fun addToSelectionAmount(value: Int) {
        selectionAmountLiveData.value = selectionAmountLiveData.value!!.plus(value)
    }

    /**
     * Called to generate and configure fragment`s root [View] and its contents.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        (requireActivity().application as ILockAdminApplication)
            .iLockUsrComponent().inject(this)
        // Inflated without attaching, since the fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.frag_memory, container, false)

        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true)


        // The screen starts in the disconnected state until the presenter calls hasConnection.
        noConnection(strNoConnection)


        val alert = rootView.findViewById<ImageView>(R.id.frag_memory_control_warning_icon)
        alert.setImageDrawable(icons.alertIcon)

        //Create and configure adapter
        val wrapper = FastScrollIndicatorAdapter<ILockMemoryItem>()
        // A blank query lets every item through; otherwise the key's hex must contain the query,
        // ignoring case.
        keyItemAdapter = ItemAdapter.items()

        fastAdapter = FastAdapter.with(keyItemAdapter)
        // Selection lives in each key's selected flag and in the presenter, not in the adapter's
        // own selection support.
        fastAdapter.withSelectable(false)
        fastAdapter.setHasStableIds(false)

        keyItemAdapter.itemFilter.withFilterPredicate(IItemAdapter.Predicate<ILockMemoryItem> { item, query ->
            if (!query.isNullOrBlank()) {
                Hex.toHexString(item.key.key).contains(query, true)
            } else
                true
        })

        // Returning true consumes the click after the presenter toggles that key. The presenter
        // counts positions in the stored list, which a filter makes differ from the shown one.
        fastAdapter.withOnClickListener { _, _, item, _ ->
            presenter.revertSelection(storedKeys.indexOf(item.key))
            true
        }

        // Binds to the edit area of each row; returning null for other holder types leaves them
        // without this listener.
        fastAdapter.withEventHook(object : ClickEventHook<ILockMemoryItem>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is ILockMemoryItem.ViewHolder)
                    viewHolder.actionEditLayout
                else
                    null
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<ILockMemoryItem>,
                item: ILockMemoryItem
            ) {
                // The position is looked up with indexOf on storedKeys, which uses equality and
                // gives -1 when the key is not there.
                editKeyDialog(item.key.key, storedKeys.indexOf(item.key))
            }
        })


        // A second hook on the copy area of each row passes that item to the presenter's clipboard
        // copy.
        fastAdapter.withEventHook(object : ClickEventHook<ILockMemoryItem>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is ILockMemoryItem.ViewHolder)
                    viewHolder.actionCopyBufferLayout
                else
                    null
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<ILockMemoryItem>,
                item: ILockMemoryItem
            ) {
                presenter.copyToClipboard(item)
            }
        })

        //Configure RecyclerView
        val rv = rootView.findViewById<RecyclerView>(R.id.frag_memory_recycler)
        rv.layoutManager = LinearLayoutManager(context)
        // No item animator, since every refresh replaces the whole list in the adapter.
        rv.itemAnimator = null
        rv.adapter = wrapper.wrap(fastAdapter)

        // The no-keys warning shows until the first list arrives from the pipeline.
        showEmptyListWarning(true)


        return rootView


    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is created here, once the view and its controls exist.
        presenter = ILockMemoryPresenter().attach(this)

        //Apply listeners to controls
        rootView.findViewById<Button>(R.id.frag_memory_load_from_memory_btn)
            .setOnClickListener {
                // Append calls requestDeviceMemory(true) and Override calls it with false; Cancel
                // only dismisses.
                requireActivity().showAlertDialog(
                    strLoadFromMemoryTitle,
                    icons.alertIcon,
                    true,
                    strLoadFromMemoryDescription,
                    R.drawable.ikey_dialog_background,
                    strAppend,
                    DialogInterface.OnClickListener { dialog, _ ->
                        presenter.requestDeviceMemory(true)
                        dialog.dismiss()
                    },
                    null,
                    strCancel,
                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                    null,
                    strOverride,
                    DialogInterface.OnClickListener { dialog, _ ->
                        presenter.requestDeviceMemory(false)
                        dialog.dismiss()
                    }
                )
            }

        // Same three-choice dialog as above, but for loading keys from a file through
        // requestFileOpen.
        rootView.findViewById<Button>(R.id.frag_memory_load_from_file_btn).
            setOnClickListener {
                requireActivity().showAlertDialog(
                    strLoadFromFileTitle,
                    icons.alertIcon,
                    true,
                    strLoadFromFileDescription,
                    R.drawable.ikey_dialog_background,
                    strAppend,
                    DialogInterface.OnClickListener { dialog, _ ->
                        presenter.requestFileOpen(true)
                        dialog.dismiss()
                    },
                    null,
                    strCancel,
                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                    null,
                    strOverride,
                    DialogInterface.OnClickListener { dialog, _ ->
                        presenter.requestFileOpen(false)
                        dialog.dismiss()
                    }
                )
            }


        rootView.findViewById<Button>(R.id.frag_memory_load_save_as_btn).setOnClickListener {
            // Save-as goes ahead only when at least one row in allItems, the shown list, is
            // selected; otherwise a short message is shown.
            if (allItems.indexOfFirst { it.selected } != -1) {
                presenter.saveAs()
            } else
                requireActivity().shortMessage(strSelectAtLeastOneItemToSave)
        }


        rootView.findViewById<AppCompatCheckBox>(R.id.frag_memory_select_deselect_all_checkbox).
            setOnClickListener {

            // Selects all unless every shown row is already selected: with 3 of 5 selected,
            // applySelection gets true; with 5 of 5, it gets false.
            val selectionAmount = selectionAmountLiveData.value

            presenter.applySelection(selectionAmount == null ||
                    selectionAmount != keyItemAdapter.itemList.size())
        }

        // Writing to the device uses the same dialog shape, and the flag passed to
        // writeDeviceMemory picks append or override.
        rootView.findViewById<Button>(R.id.frag_memory_load_to_memory_btn)
            .setOnClickListener {
                requireActivity().showAlertDialog(
                    strUpdateDeviceMemoryTitle,
                    icons.alertIcon,
                    true,
                    strUpdateDeviceMemoryDescription,
                    R.drawable.ikey_dialog_background,
                    strAppend,
                    DialogInterface.OnClickListener { dialog, _ ->
                        presenter.writeDeviceMemory(true)
                        dialog.dismiss()
                    },
                    null,
                    strCancel,
                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                    null,
                    strOverride,
                    DialogInterface.OnClickListener { dialog, _ ->
                        presenter.writeDeviceMemory(false)
                        dialog.dismiss()
                    }
                )
            }



        val searchTV: ArbitraryHexInputEditText = rootView.
            findViewById(R.id.frag_memory_search)


        val xBtn = rootView.findViewById<AppCompatImageView>(R.id.frag_memory_search_reset)

        // The reset button is passed in so its visibility follows whether the search text is
        // empty.
        filterObservable = createFilterStringObservable(searchTV, xBtn)

        compositeDisposable = CompositeDisposable()
        // The list pipeline runs from here until onDestroy disposes it.
        compositeDisposable.add(updateUIDisposable())


        rootView.findViewById<AppCompatImageView>(R.id.frag_memory_search_reset)
            .setOnClickListener {
                // Clearing the text fires the text watcher, so an empty query flows through the
                // filter and all keys show again.
                dismissFilter()
            }


    }


    private fun subscribe() {

        // The presenter is subscribed before the selection observer is attached.
        presenter.subscribe()

        //Observe selection amount
        selectionAmountLiveData.observe(this, Observer<Int> { selectionAmount ->
            val keysAmount = keyItemAdapter.itemList.size()
            val selectAllBtn = rootView.findViewById<AppCompatCheckBox>(R.id.
                frag_memory_select_deselect_all_checkbox)

            // 0 or null leaves the box unchecked with the select-all label; a count equal to the
            // shown total checks it with the deselect-all label; 0 of 0 falls into the first case.
            when {

                selectionAmount == null || selectionAmount == 0 -> {
                    selectAllBtn.isChecked = false
                    selectAllBtn.text = strSelectAll
                }
                selectionAmount == keysAmount -> {
                    selectAllBtn.isChecked = true
                    selectAllBtn.text = strDeselectAll
                }
                else -> {
                    selectAllBtn.isChecked = false
                    selectAllBtn.text = strSelectAll
                }
            }

            rootView.findViewById<TextView>(R.id.frag_memory_select_counter_label).
                    apply {
                        // With 2 selected out of 5 shown, the pattern receives 2 and 5.
                        text = MessageFormat.format(strSelectedPattern, selectionAmount, keysAmount)
                    }


        })

        //Restore the search filter
        val searchTV: ArbitraryHexInputEditText = rootView.
            findViewById(R.id.frag_memory_search)

        // Setting the text, even to the same value, fires the text watcher, which gives
        // combineLatest its first query; until a query arrives no list is shown.
        val filterValue = codeFilter.value
        searchTV.setText(filterValue ?: "")

        // Hooks the search field to the activity's hex keyboard, which is skipped when activity()
        // returns null.
        activity()?.hexKB?.registerInput(searchTV)
    }

    private fun unsubscribe() {

        presenter.unsubscribe()

        // The observer was added with this fragment as owner, so removing it here stops a second
        // observer from piling up on the next subscribe.
        selectionAmountLiveData.removeObservers(this)
    }

    override fun onResume() {
        super.onResume()
        // Resume and the hidden state both drive subscribe and unsubscribe; the screen may be
        // resumed while hidden, or restored without a first show.
        hidden = isHidden
        // Resume and the hidden flag together decide subscribing, so a fragment resumed while
        // hidden stays unsubscribed.
        if (!hidden) subscribe()
    }

    override fun onPause() {
        super.onPause()
        // Unsubscribes on every pause, whether or not the screen was hidden.
        unsubscribe()
    }


    override fun onDestroy() {
        // The list pipeline is disposed before the presenter.
        compositeDisposable.dispose()
        presenter.dispose()
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        //Unsubscribe when hidden, resubscribe when shown
        if (hidden == this.hidden) // nothing to do here
            return
        // The new state is saved before acting, so a repeated call with the same value returns
        // early.
        this.hidden = hidden

        super.onHiddenChanged(hidden)
        if (hidden)
            unsubscribe()
        else
            subscribe()

    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_memory, menu)

        //Apply icons
        menu.findItem(R.id.menu_mem_main).apply {
            setIcon(icons.verticalDotsWhiteIcon)
        }

        eraseMenuItem = menu.findItem(R.id.menu_mem_erase).apply {
            // The erase item is enabled only when a secured session exists; a null connection
            // value leaves it disabled.
            isEnabled = connectionLiveData.value?.securedSessionExists ?: false
        }


        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            R.id.menu_mem_create_new -> {
                createKeyDialog()
            }

            R.id.menu_mem_delete -> {
                // A count of 0 shows a short message instead of the confirm dialog.
                if (selectionAmountLiveData.value == 0) {
                    requireActivity().shortMessage(strSelectAtLeastOneItemToDelete)
                } else {
                    requireActivity().showAlertDialog(
                        strWarning,
                        icons.alertIcon,
                        true,
                        MessageFormat.format(strDeleteMessagePattern, selectionAmountLiveData.value),
                        R.drawable.ikey_dialog_background,
                        strOk,
                        DialogInterface.OnClickListener { dialog, which ->
                            presenter.deleteSelected()
                            dialog.dismiss()
                        },
                        null,
                        strCancel,
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        }
                    )
                }
            }

            R.id.menu_mem_erase -> {
                // Erasing the device's keys asks for confirmation first; only the confirm button
                // calls the presenter.
                requireActivity().showAlertDialog(
                    strWarning,
                    icons.alertIcon,
                    true,
                    strEraseMessage,
                    R.drawable.ikey_dialog_background,
                    strEraseIAmSure,
                    { dialog, _ ->
                        presenter.eraseKeysAtILock()
                        dialog.dismiss()
                    },
                    null,
                    strCancel,
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    }
                )
            }

            R.id.menu_mem_help -> {
                // Nothing is shown when the fragment has no activity.
                activity?.let { docWebDialogManager.showWebViewDialog(it, HELP_PAGE) }
            }

            else -> return super.onOptionsItemSelected(item)

        }

        // Handled items return true; any other id goes to the superclass.
        return true
    }


    private fun createFilterStringObservable(
        searchView: EditText,
        resetView: View): Observable<String>
    {
        val textSubject = PublishSubject.create<String>()
        searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val text = searchView.text.toString()
                // The reset button is visible only while the search text is not empty.
                resetView.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
                textSubject.onNext(text)
            }
        })

        // Debounce lets through only the text left after 100 ms without typing, so typing "1" then
        // "12" quickly gives only "12"; repeats are dropped, and the query is saved to codeFilter
        // on the main thread before being emitted.
        return textSubject
            .debounce(100L, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .switchMap { query ->
                codeFilter.value = query
                Observable.just(query)
            }
    }


    private fun dismissFilter() {
        rootView.findViewById<ArbitraryHexInputEditText>(R.id.frag_memory_search).setText("")
    }


    /**
     * throttleLast emits the most recent list once per 100 ms window, and the mapping that follows
     * runs on the IO scheduler.
     */
    private fun createKeyListObservable(): Observable<List<ILockMemoryKey>> {
        return listUpdateSubject
            .throttleLast(100L, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())

    }


    private fun updateUIDisposable(): Disposable {

        // combineLatest emits only after both the key list and a query have arrived, then again on
        // each new value from either.
        val states = listOf<Observable<*>>(createKeyListObservable(), filterObservable)

        return Observable.combineLatest(states,
            io.reactivex.functions.Function<Array<Any>, Pair<List<*>, String>> { values ->
                Pair(values[0] as List<*>, values[1] as String)
            }).
            map<UIState<LinkedList<ILockMemoryItem>>> {
                val query = it.second

                val resultList = LinkedList<ILockMemoryItem>()
                val presentedKeys = HashSet<String>()
                var checkedItems = 0

                // The first key with a given hex is kept and later ones are dropped even if they
                // do not match; for keys A (selected), B, A and an empty query, the rows are A and
                // B and the checked count is 1.
                it.first.forEach { element ->
                    val idKey = element as ILockMemoryKey

                    val keyHex = Hex.toHexString(idKey.key)

                    if (!presentedKeys.contains(keyHex)) {
                        presentedKeys.add(keyHex)
                        if (query == "" || keyHex.contains(query, true)) {

                            if (idKey.selected)
                                checkedItems++

                            resultList.addLast(
                                ILockMemoryItem(
                                    requireActivity().application as ILockAdminApplication,
                                    idKey.id,
                                    idKey,
                                    idKey.selected,
                                    { amount: Int -> addToSelectionAmount(amount) }
                                )
                            )
                        }
                    }
                }

                // Carries the rows and the count of selected shown rows to the main-thread
                // observer.
                UIState(resultList, checkedItems)
            }
            .flatMap { state -> Observable.just(state) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<UIState<LinkedList<ILockMemoryItem>>>() {
                // Replaces the adapter rows and overwrites the selection count, so any earlier
                // shifts from item callbacks are reset to the counted value.
                override fun onNext(state: UIState<LinkedList<ILockMemoryItem>>) {
                    keyItemAdapter.set(state.data)
                    selectionAmountLiveData.value = state.checkedItemsAmount
                    // The warning also shows when keys exist but none match the query.
                    showEmptyListWarning(state.data.isEmpty())
                }

                override fun onError(e: Throwable) {
                    // An error ends this subscription, and it is only logged.
                    l.e("Memory list update error", e)
                }

                override fun onComplete() {}
            })

    }



    override fun updateItems(keys: LinkedList<ILockMemoryKey>) {
        // storedKeys is replaced before the push so that click handlers look up positions in the
        // list the pipeline is about to show.
        storedKeys = keys
        listUpdateSubject.onNext(keys)
    }



    /**
     * The key bytes and the key's position in the stored list are bundled as the edit dialog's
     * arguments.
     */
    override fun editKeyDialog(key: ByteArray, position: Int) {
        val keyEditFragment = EditMemoryKeyDialogFragment()
        // The key bytes and the key's position in the stored list are bundled for the edit
        // dialog.
        keyEditFragment.arguments = EditMemoryKeyContract.Parameters(key, position).
            toBundle()
        keyEditFragment.show(childFragmentManager, keyEditFragment.javaClass.simpleName)
    }

    /**
     * Opens the same dialog with no key bytes and a position just past the last stored key.
     */
    override fun createKeyDialog() {
        val keyCreateDialog = EditMemoryKeyDialogFragment()
        // A new key gets position equal to the stored key count, i.e. just past the last key.
        keyCreateDialog.arguments = EditMemoryKeyContract.Parameters(null, storedKeys.size).
            toBundle()
        keyCreateDialog.show(childFragmentManager, keyCreateDialog.javaClass.simpleName)
    }




    /**
     * Returns [Boolean] flag indicating that the **memory** [Fragment] is resumed and
     * visible.
     */
    override fun resumed(): Boolean {
        // True only when the fragment is both not hidden and resumed.
        return !hidden && isResumed
    }

    /**
     * Asks user to choose the way of dumped keys - save to a file or share,
     * using [File] [file] for that purposes.
     */
    override fun requestActionSaveOrSend(file: File) {
        //Show dialog and ask user for an action
        activity()?.let {
           // The dialog cannot be cancelled; Save passes the file and dump name to saveFile, while
           // Share sends it through a FileProvider URI.
           it.showAlertDialog(
                strSaveOrShareTitle,
                icons.alertIcon,
                false,
                strSaveOrShareMessage,
                R.drawable.ikey_dialog_background,
                strSave,
                { dialog, _ ->
                    saveFile(file, 101012, strDumpName)
                    dialog.dismiss()
                },
                null,
                strCancel,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                },
                null,
                strShare,

                { dialog, _ ->

                    activity?.let { activity ->
                        val sendIntent = Intent(Intent.ACTION_SEND)
                        // The read-permission flag lets the receiving app open the content URI.
                        sendIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        sendIntent.type = "*/*"
                        // The URI comes from the FileProvider registered under this authority, so
                        // the file must lie in a path that provider exposes.
                        val fileToSend = FileProvider.getUriForFile(
                            activity,
                            "ru.sylarix.ilock.admin.provider",
                            file)
                        sendIntent.putExtra(Intent.EXTRA_TEXT, strDumpName)
                        sendIntent.putExtra(Intent.EXTRA_STREAM, fileToSend)
                        activity.startActivity(sendIntent)
                    }
                    dialog.dismiss()
                }
            )
        }
    }



    /**
     * Configures disconnected [View] state.
     */
    override fun noConnection(reason: String) {
        // Disables loading from the device, hides the control buttons and shows the warning with
        // the given reason.
        rootView.findViewById<Button>(R.id.frag_memory_load_from_memory_btn)
            .apply { isEnabled = false }
        rootView.findViewById<LinearLayout>(R.id.frag_memory_controls_buttons)
            .apply { visibility = View.GONE }
        rootView.findViewById<RelativeLayout>(R.id.frag_memory_controls_warning)
            .apply { visibility = View.VISIBLE }
        rootView.findViewById<TextView>(R.id.frag_memory_control_warning_label).
            apply { text = reason }

        if (this::eraseMenuItem.isInitialized)
            eraseMenuItem.isEnabled = false
    }

    /**
     * Configures connected [View] state.
     */
    override fun hasConnection() {

        // Reverses noConnection but leaves the warning label text as it was.
        rootView.findViewById<Button>(R.id.frag_memory_load_from_memory_btn)
            .apply { isEnabled = true }
        rootView.findViewById<LinearLayout>(R.id.frag_memory_controls_buttons)
            .apply { visibility = View.VISIBLE }
        rootView.findViewById<RelativeLayout>(R.id.frag_memory_controls_warning)
            .apply { visibility = View.GONE }

        if (this::eraseMenuItem.isInitialized)
            eraseMenuItem.isEnabled = true
    }

    override fun showEmptyListWarning(show: Boolean) {
        // The warning and the list always have opposite visibility.
        rootView.findViewById<TextView>(R.id.frag_memory_no_keys_warning).
            visibility = if (show) View.VISIBLE else View.GONE
        rootView.findViewById<RecyclerView>(R.id.frag_memory_recycler).
            visibility = if (show) View.GONE else View.VISIBLE
    }

    override val allItems: List<ILockMemoryItem> get() {
        // Returns a copy of the rows now shown, not of storedKeys.
        return keyItemAdapter.itemList.items.toList()
    }

    

    override fun removeInternalFragments() {
        /* nothing to do here */
    }




    /**
     * The title text comes from a lazily read string resource.
     */
    override fun provideFragmentTitle(): String {
        return strTitle
    }


    override fun onBackPressed() {
        // The hex keyboard gets the back press first; if it consumes it, nothing else happens, and
        // any error from the cast or the keyboard is caught and logged.
        try {
            //Check if virtual keyboard is visible now
            if ((requireActivity() as ILockAdminContract.View).hexKB.onBackPressed()) {
                return
            }

            //Show scanner
            showScannerFragment()
        } catch (throwable: Throwable) {
            l.e("On back pressed error", throwable)
        }
        //Ignore other exceptions, just show scanner
        showScannerFragment()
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

        // Passes every argument on to the activity's saveFile; nothing happens when activity()
        // returns null.
        activity()?.saveFile(
            fileToSave,
            requestCode,
            filename,
            mimeType,
            savingInProcessMessage,
            successfullySavedMessage,
            failedToSaveMessage,
            abortedByUserMessage
        )
    }


    /**
     * Pairs the built rows with the number of them that are selected.
     */
    class UIState<E>(val data: E, val checkedItemsAmount: Int)




}
