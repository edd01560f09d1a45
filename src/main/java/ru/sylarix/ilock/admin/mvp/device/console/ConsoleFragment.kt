/*
 * Shows a scrolling console of device events and passes typed input to a presenter. Each event
 * given to appendMessage goes through a PublishSubject, which appends it to a shared list capped
 * at 300 entries. While holding a lock on that list, the stream rebuilds every adapter item, diffs
 * the new items against the adapter, applies the diff and scrolls to the end. The presenter is
 * attached in onViewCreated. It is subscribed when the fragment is shown, or resumed while not
 * hidden, and unsubscribed on pause or hide. The subject's subscription is disposed in onDestroy.
 */
package ru.sylarix.ilock.admin.mvp.device.console

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.app.adapters.FastScrollIndicatorAdapter
import com.mikepenz.fastadapter.commons.utils.FastAdapterDiffUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.ArrayList
import javax.inject.Inject
import kotlinx.android.synthetic.main.frag_console.view.*
import ru.sylarix.ilock.admin.ILockAdminApplication
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.ILockBaseFragment
import ru.sylarix.ilock.admin.mvp.main.ILockAdminContract
import ru.sylarix.ilock.util.FixSizedLinkedList
import ru.sylarix.ilock.util.ILockVibrator
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.shortMessage
import ru.sylarix.ilock.util.log.ILogger
import ru.sylarix.ilock.view.ILockCommonIcons

/**
 * Console fragment for displaying interaction with device and all REPL
 */
class ConsoleFragment : ILockBaseFragment(), ConsoleContract.View{

    @Inject lateinit var ctx: @JvmSuppressWildcards Context
    @Inject lateinit var vibrator: @JvmSuppressWildcards ILockVibrator

    @Inject lateinit var l: @JvmSuppressWildcards ILogger
    @Inject lateinit var icons: @JvmSuppressWildcards ILockCommonIcons

    private val strTipCommon: String by lazy { getString(R.string.cons_tip_common) }
    private val strTipCopy: String by lazy { getString(R.string.cons_tip_copy) }
    private val strTipClear: String by lazy { getString(R.string.cons_tip_clear) }
    private val strTipSend: String by lazy { getString(R.string.cons_tip_send) }
    private val strSavedToClipBoard: String by lazy { getString(R.string.cons_copied) }
    private val strNoConnection: String by lazy { getString(R.string.cons_no_connection) }
    private val strTitle: String by lazy { getString(R.string.st_console) }

    /**
     * Starts true, so the first onResume does not subscribe the presenter or register the hex
     * keyboard. Only onHiddenChanged(false) clears it.
     */
    private var hidden = true

    /**
     * Both the update stream and the menu clear action read and change this list, and both lock on
     * it first. limit is set to 300 here.
     */
    private val messages = FixSizedLinkedList<ConsoleItem.Event>().apply {
        setReversed(true)
        limit = 300
    }

    private val messageSubject = PublishSubject.create<ConsoleItem.Event>()
    /**
     * observeOn comes before flatMap, so rebuilding the items and computing the diff both run on
     * the main thread. subscribeOn only chooses the thread that subscribes to the subject.
     */
    private val messageObservable: Disposable = messageSubject

            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .flatMap {
                synchronized (messages) {
                    messages.addLast(it)
                    // Create new items list
                    val newItems = ArrayList<ConsoleItem>(messages.size).apply {
                        messages.forEach {
                            add(ConsoleItem(getILockApplication()!!).apply { event = it }.withIdentifier(it.id()))
                        }
                    }

                    // The diff compares the adapter's current items with the rebuilt list. It is
                    // emitted as a one-element Observable so that flatMap can pass it on.
                    Observable.just(FastAdapterDiffUtil.calculateDiff(consoleItemsAdapter, newItems))
                }
            }.subscribeWith(object: DisposableObserver<DiffUtil.DiffResult>() {
                override fun onComplete() {}

                override fun onNext(t: DiffUtil.DiffResult) {
                    try {
                        // After the diff is applied, notifyAdapterDataSetChanged still rebinds
                        // every row. The scroll then targets the last index, which shows the
                        // newest entry.
                        FastAdapterDiffUtil.set(consoleItemsAdapter, t)
                        fastAdapter.notifyAdapterDataSetChanged()
                        rootView.frag_console_recycler.invalidate()
                        rootView.frag_console_recycler.scrollToPosition(consoleItemsAdapter.itemList.size() - 1)
                    } catch (e: Throwable) {
                        l.e("Error updating console", e)
                    }

                }

                // Reaching onError ends the subscription, and no later appendMessage call changes
                // the list.
                override fun onError(e: Throwable) {
                    l.e("Error on updating list", e)
                }
            })

    private lateinit var rootView: View
    override fun provideFragmentTitle() = strTitle

    private lateinit var consoleItemsAdapter: ItemAdapter<ConsoleItem>
    private lateinit var fastAdapter: FastAdapter<ConsoleItem>

    private lateinit var presenter: ConsoleContract.Presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (requireActivity().application as ILockAdminApplication).iLockUsrComponent().inject(this)
        l.tag = "ConsoleF"
        rootView = inflater.inflate(R.layout.frag_console, container, false)

        // The input controls stay hidden behind the warning panel until the presenter calls
        // showConsole.
        hideConsole(reason = strNoConnection)

        setHasOptionsMenu(true)

        val sectionedSelectionAdapter = FastScrollIndicatorAdapter<ConsoleItem>()
        // Init adapter
        consoleItemsAdapter = ItemAdapter.items()
        fastAdapter = FastAdapter.with(consoleItemsAdapter)
        fastAdapter.withSelectable(false)
        // Stable ids depend on the identifiers set from event ids when the items are built.
        fastAdapter.setHasStableIds(true)
        // A long press vibrates and copies the entry's message to the clipboard. It then puts the
        // same message, with every '-' removed, into the input field. The copy and toast are
        // skipped when no context is attached, but the input field is always filled. Returning
        // true consumes the event.
        fastAdapter.withOnLongClickListener{  view: View, _: IAdapter<ConsoleItem>, item: ConsoleItem, i: Int ->
            vibrator.bz()
            context?.apply {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText(this@ConsoleFragment.javaClass.simpleName, item.event.message)
                clipboard.primaryClip = clip
                activity.shortMessage(strSavedToClipBoard)
            }
            rootView.frag_console_input.setText(item.event.message.replace("-", ""))
            true
        }


        rootView.frag_console_recycler.layoutManager = LinearLayoutManager(context)
        rootView.frag_console_recycler.itemAnimator = null
        // The recycler gets the fast adapter wrapped by the scroll-indicator adapter, not the fast
        // adapter itself.
        rootView.frag_console_recycler.adapter = sectionedSelectionAdapter.wrap(fastAdapter)

        rootView.frag_console_send_btn_img.setImageDrawable(icons.getSendIcon())
        rootView.frag_console_controls_warning_icon.setImageDrawable(icons.getAlertIcon())

        return rootView
    }

    /**
     * Tips go through the same subject as device events. They show up asynchronously and in this
     * order, after anything already queued.
     */
    private fun addTips() {
        appendMessage(ConsoleItem.Event.Tip(strTipCommon, ctx, icons))
        appendMessage(ConsoleItem.Event.Tip(strTipCopy, ctx, icons))
        appendMessage(ConsoleItem.Event.Tip(strTipClear, ctx, icons))
        appendMessage(ConsoleItem.Event.Tip(strTipSend, ctx, icons))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter only exists after this runs, and onResume, onPause and onHiddenChanged all
        // call it.
        presenter = ConsolePresenter().attach(this)
        addTips()
        rootView.frag_console_send_btn.setOnClickListener {
            // The field's text is sent unchanged, even when it is empty. Nothing is sent only when
            // the text is null.
            rootView.frag_console_input.text?.toString()?.apply {
                presenter.sendMessage(this)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        if(!hidden) {
            // This re-attaches the hex keyboard to the input field each time a visible console
            // resumes.
            activity()?.hexKB?.registerInput(rootView.frag_console_input)
            presenter.subscribe()
        }
    }

    override fun onPause() {
        super.onPause()
        // The presenter is unsubscribed on every pause, whether the fragment is hidden or not.
        presenter.unsubscribe()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // A repeated call with the same value does nothing, so the presenter is never subscribed
        // or unsubscribed twice in a row.
        if (this.hidden == hidden) return
        this.hidden = hidden
        super.onHiddenChanged(hidden)
        if(hidden) {
            // The keyboard's back handling is used here to close the hex keyboard while the
            // console is hidden.
            activity()?.hexKB?.onBackPressed()
            presenter.unsubscribe()
        } else {
            activity()?.hexKB?.registerInput(rootView.frag_console_input)
            presenter.subscribe()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is torn down first. Then the subject's subscription is disposed, and after
        // that appendMessage no longer reaches the list.
        presenter.onDestroy()
        messageObservable.dispose()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_help, menu)
        menu.findItem(R.id.help_menu).setIcon(icons.getCloseCircledIcon())
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            // This item shows the close icon set in onCreateOptionsMenu. It clears the stored
            // events and the adapter while holding the list lock. Re-adding the tips only queues
            // them, and they reach the list through the stream afterwards.
            R.id.help_menu -> {
                activity?.apply {
                    synchronized(messages) {
                        messages.clear()
                        consoleItemsAdapter.clear()
                        fastAdapter.notifyAdapterDataSetChanged()
                        addTips()
                    }
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The warning panel with the reason replaces the input controls. showConsole swaps them back.
     */
    override fun hideConsole(reason: String) {
        rootView.frag_console_controls_warning.visibility = View.VISIBLE
        rootView.frag_console_real_controls.visibility = View.GONE
        rootView.frag_console_controls_warning_label.text = reason
    }

    override fun showConsole() {
        rootView.frag_console_controls_warning.visibility = View.GONE
        rootView.frag_console_real_controls.visibility = View.VISIBLE
    }

    /**
     * This can be called from any thread, because the stream moves processing to the main thread.
     */
    override fun appendMessage(logMessage: ConsoleItem.Event) {
        messageSubject.onNext(logMessage)
    }

    /**
     * Back is offered to the hex keyboard first, and it stops here if the keyboard consumes it. If
     * the keyboard does not consume it, or the cast or call throws, the scanner fragment is shown.
     */
    override fun onBackPressed() {
        try {
            if ((requireActivity() as ILockAdminContract.View).hexKB.onBackPressed()){
                return
            }
        } catch (t: Throwable) {
            l.e("On back pressed error", t)
        }
        showScannerFragment()
    }


    override fun saveFile(fileToSave: File, requestCode: Int, filename: String?, mimeType: String?, savingInProcessMessage: String?, successfullySavedMessage: String?, failedToSaveMessage: String?, abortedByUserMessage: String?) {

    }

    override fun removeInternalFragments() {

    }
}
