/*
 * Applies edits from the edit screen to the memory-key list held in ILockMemoryLiveData, then
 * reports the outcome through the view. attach must be called first, because it stores the view
 * and injects the context, the LiveData and the id provider that every other method uses. Each
 * edit changes the list in place and then assigns it back to the LiveData value. An insert or
 * replace that the list rejects as a duplicate code becomes an error message rather than an
 * exception.
 */
package ru.sylarix.ilock.admin.mvp.device.memory.edit

import android.content.Context
import javax.inject.Inject
import javax.inject.Named
import ru.sylarix.ilock.admin.R
import ru.sylarix.ilock.admin.mvp.device.memory.ILockMemoryKey
import ru.sylarix.ilock.admin.mvp.device.memory.ILockMemoryLiveData
import ru.sylarix.ilock.admin.mvp.device.memory.SimpleIdProvider
import ru.sylarix.ilock.admin.util.LinkedUniqueStorage

class EditMemoryKeyPresenter : EditMemoryKeyContract.Presenter {

    @Inject
    lateinit var context : Context

    @Inject
    lateinit var iLockMemoryLiveData: ILockMemoryLiveData

    @Inject
    @Named("mem-id-provider")
    lateinit var simpleIdProvider: SimpleIdProvider

    private lateinit var view: EditMemoryKeyContract.View

    /**
     * These are lazy so the context is read only after attach has injected it.
     */
    private val strKeyOutOfRange by lazy { context.getString(R.string.mem_ced_error_1) }
    private val strErrorBadCollection by lazy { context.getString(R.string.mem_ced_error_2) }
    private val strKeyCreated by lazy { context.getString(R.string.mem_ced_created) }
    private val strKeyUpdated by lazy { context.getString(R.string.mem_ced_updated) }
    private val strKeyOutOfRangeDelete by lazy { context.getString(R.string.mem_ced_error_3) }
    private val strErrorBadCollectionDelete by lazy { context.getString(R.string.mem_ced_error_4) }
    private val strKeyDeleted by lazy { context.getString(R.string.mem_ced_deleted) }
    private val strKeyWithSameCodeAlreadyExists by lazy { context.getString(R.string.mem_same_key_exists) }

    /**
     * Valid positions run from 0 to size inclusive; with 3 keys, position 3 creates a key, 0 to 2
     * update one, and 4 is an error. A null value counts as size 0, so position 0 passes this
     * check and then reaches the null check below.
     */
    override fun editMemoryItem(key: ByteArray, position: Int) {
        if (position > (iLockMemoryLiveData.value?.size ?: 0)) {
            view.onError(strKeyOutOfRange)
            return
        }
        val collection = iLockMemoryLiveData.value ?: run {
            view.onError(strErrorBadCollection)
            return
        }
        // Position equal to size appends a new key with a fresh id from the provider, marked
        // selected.
        if (position == (iLockMemoryLiveData.value?.size ?: 0)) {
            val id = simpleIdProvider.provideId()
            val iLockMemoryKey = ILockMemoryKey(id, key, true)
            try {
                collection.add(position, iLockMemoryKey)
            } catch (e: LinkedUniqueStorage.ItemAlreadyPresentException) {
                view.onError(strKeyWithSameCodeAlreadyExists)
                return
            }
            iLockMemoryLiveData.value = collection
            view.onSuccess(strKeyCreated)
            return
        }
        val iLockMemoryKey = collection[position]
        // Replacing keeps the old id and selected flag and changes only the code.
        val iLockMemoryKeyNew = ILockMemoryKey(iLockMemoryKey.id, key, iLockMemoryKey.selected)
        try {
            collection[position] = iLockMemoryKeyNew
        } catch (e: LinkedUniqueStorage.ItemAlreadyPresentException) {
            view.onError(strKeyWithSameCodeAlreadyExists)
            return
        }
        iLockMemoryLiveData.value = collection
        view.onSuccess(strKeyUpdated)
    }

    override fun deleteMemoryItem(position: Int) {
        // Deleting needs position below size; a null value counts as empty, so this check rejects
        // every position.
        if (position >= (iLockMemoryLiveData.value?.size ?: 0)) {
            view.onError(strKeyOutOfRangeDelete)
            return
        }
        val collection = iLockMemoryLiveData.value ?: run {
            view.onError(strErrorBadCollectionDelete)
            return
        }
        collection.removeAt(position)
        iLockMemoryLiveData.value = collection
        view.onSuccess(strKeyDeleted)
    }

    override fun attach(view: EditMemoryKeyContract.View): EditMemoryKeyPresenter {
        this.view = view
        // The `!!` throws if the view has no application, and no injected field is set until this
        // line runs.
        view.iLockApplication!!.iLockUsrComponent().inject(this)
        return this
    }

    override fun subscribe() {
        // nothing
    }

    override fun unsubscribe() {
        // nothing
    }
}
