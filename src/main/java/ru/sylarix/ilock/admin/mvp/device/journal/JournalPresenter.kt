/*
 * Presenter for a journal screen that lets the user pick events, delete them, copy a key as hex,
 * save the list to a file or add picked keys to device memory. The journal list lives in an
 * injected LiveData that the view observes between subscribe and unsubscribe, and every selection
 * or delete edit goes through setValueWith on it. Saving runs on a CoroutineLauncher that dispose
 * stops. attach must run first, since it sets the view and injects all the lateinit fields.
 */
package ru.sylarix.ilock.admin.mvp.device.journal

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import net.talsaren.kab.utility.Hex
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.model.DeviceMemoryLiveData
import ru.sylarix.ilock.admin.util.DeviceEventDispatcher.JournalEvent
import ru.sylarix.ilock.util.CoroutineLauncher
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.longMessage
import ru.sylarix.ilock.util.extension.ActivityExtensions.Companion.shortMessage
import ru.sylarix.ilock.util.extension.put
import ru.sylarix.ilock.util.log.ILogger

class JournalPresenter : JournalContract.Presenter {
	@Inject lateinit var context: Context
	@Inject lateinit var deviceMemoryLiveData: DeviceMemoryLiveData
	@Inject lateinit var journalLiveData: JournalEventsLiveData
	@Inject lateinit var l: ILogger

	private lateinit var view: JournalContract.View
	private val repository = JournalRepository()

	private val cLauncher = CoroutineLauncher()

	/**
	 * The strings are lazy because context is injected only in attach, so reading them any earlier
	 * would fail.
	 */
	private val strClipLabel by lazy { context.getString(R.string.journal_ilock_buffer_label) }
	private val eventDataCopiedToClipboard by lazy { context.getString(R.string.journal_ilock_buffer_copied) }
	private val strNothingSelectedForDelete by lazy { context.getString(R.string.journal_ilock_nothing_to_delete) }
	private val strDeleted by lazy { context.getString(R.string.journal_ilock_events_deleted) }
	private val strSelectAtLeastOneItemToSave: String by lazy { context.getString(R.string.journal_save_nothing_selected) }
	internal val strFileSaveError: String by lazy { context.getString(R.string.journal_add_save_error) }
	private val strSelectAtLeastOneKeyItemToAdd: String by lazy { context.getString(R.string.journal_add_keys_nothing_selected) }

	override fun copyToClipboard(eventItem: JournalItem) {
		view.activity()?.let {
			val clipboard = it.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
			val text: String = when (val journalEvent = eventItem.event) {
				is JournalEvent.Key -> {
					//key event
					Hex.toPrettyHexString(journalEvent.key, '-')
				}
			}
			val clipData = ClipData.newPlainText(strClipLabel, text)
			// With no clipboard service the text is dropped and no message is shown.
			if (clipboard != null) {
				clipboard.setPrimaryClip(clipData)
				view.activity().shortMessage(eventDataCopiedToClipboard)
			}
		}
	}

	override fun deleteSelected() {

		// Rows are matched to journal entries by identifier, not by position, so a filtered view
		// still deletes the right entries.
		journalLiveData.setValueWith {
			//First, create list of identifiers
			val idList = HashSet<Any>()
			view.getAllItems().forEach { if(it.selected) idList.add(it.identifier) }

			// Nothing selected: the current list is returned unchanged and only a hint is shown.
			if (idList.isEmpty()) {
				view.activity()?.shortMessage(strNothingSelectedForDelete)
				//Do nothing
				journalLiveData.value
			} else {
				// Each entry whose id is in the set is removed; with ids {3, 5} selected, entries
				// 3 and 5 are dropped and the rest keep their order.
				val iterator = journalLiveData.value.iterator()
				val strongValue = journalLiveData.value
				while(iterator.hasNext()) {
					val curr = iterator.next()
					if(idList.contains(curr.id)) {
						iterator.remove()
						strongValue.remove(curr)
					}
				}
				view.activity()?.shortMessage(strDeleted)
				journalLiveData.value
			}
		}
	}

	override fun revertSelection(position: Int) {
		journalLiveData.setValueWith {
			val value = requireNotNull(journalLiveData.value)
			// The position is that of the row shown, which the filter may leave out of step with
			// the journal. Positions at or past the end leave the list unchanged.
			view.getAllItems().getOrNull(position)?.event?.let { it.isSelected = !it.isSelected }
			value
		}
	}

	override fun applySelection(selection: Boolean) {
		journalLiveData.setValueWith {
			val value = requireNotNull(journalLiveData.value)
			// One call sets every entry, so passing true selects all and false clears all.
			value.forEach { it.isSelected = selection }
			value
		}
	}

	override fun saveAs() {
		// The whole list, selected or not, goes to the repository; the check below only stops a
		// save when nothing is selected.
		val eventList = view.getAllItems().map { it.event }
		var hasOneSelected = false
		eventList.forEach { if(it.isSelected) hasOneSelected = true }
		if(!hasOneSelected) {
			view.activity().shortMessage(strSelectAtLeastOneItemToSave)
			return
		}

		val file = JournalContract.getILockShareJournalTempFile(context)
		// The launcher is started before each launch, so a save still works after an earlier
		// dispose.
		cLauncher.start()
		cLauncher.launch {
			try {
				val saved = repository.saveToFile(file, eventList, context)
				// NonCancellable lets the result reach the view even if the job is cancelled once
				// the file is written, and the resumed check keeps it away from a paused screen.
				withContext(Dispatchers.Main + NonCancellable) {
					if(view.resumed()) view.requestActionSaveOrSend(saved)
				}
			} catch (tr : Throwable) {
				// Cancellation ends quietly; any other error is logged and shown only while the
				// view is resumed.
				if(tr !is CancellationException) {
					l.e("Error while saving pattern to file", tr)
					if(view.resumed()) {
						view.activity().longMessage(strFileSaveError)
					}
				}
			}
		}
	}

	override fun addSelectedKeysToDeviceKeys() {
		var hasOneKeySelected = false

		view.getAllItems().forEach {
			if(it.selected && it.event is JournalEvent.Key) hasOneKeySelected = true
		}

		if(hasOneKeySelected) {
			var idx = 0
			view.getAllItems().filter { it.selected && it.event is JournalEvent.Key }.map { (it.event as JournalEvent.Key).key }.also {
				// Each key takes 8 bytes at consecutive offsets; three picked keys give a 24-byte
				// array with keys at 0, 8 and 16.
				val bArray = ByteArray(it.size * 8)
				it.forEach { key ->
					put(bArray, key, idx)
					idx += 8
				}
				deviceMemoryLiveData.setFromMainThread(true, bArray)
			}
		}
		else {
			view.activity().shortMessage(strSelectAtLeastOneKeyItemToAdd)
		}
	}

	override fun subscribe() {
		// The view must also be a LifecycleOwner or the cast throws, and the observer stops with
		// that lifecycle.
		journalLiveData.observe(view as LifecycleOwner, Observer {
			view.updateItems(it)
		})
	}

	override fun unsubscribe() {
		journalLiveData.removeObservers(view as LifecycleOwner)
	}

	override fun dispose() {
		cLauncher.stop()
	}

	override fun attach(view: JournalContract.View): JournalPresenter {
		this.view = view
		// iLockApplication must be non-null here, or the !! throws before anything is injected.
		view.iLockApplication!!.iLockUsrComponent().inject(this)
		l.setTag("PRES:MEM")
		return this
	}
}
