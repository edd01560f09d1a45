/*
 * Applies each diffed UI state from an RxJava stream to the memory fragment's list. It clears the
 * recycler's pooled views, applies the diff result to the key adapter, publishes the checked-item
 * count, refreshes the adapter and shows the empty-list warning when no items remain.
 */
package ru.sylarix.ilock.admin.mvp.device.memory

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.commons.utils.FastAdapterDiffUtil
import io.reactivex.observers.DisposableObserver
import ru.sylarix.ilock.admin.R

class DiffUpdateObserver(
    val memoryFragment: ILockMemoryFragment
) : DisposableObserver<ILockMemoryFragment.UIState<DiffUtil.DiffResult>>() {

    override fun onNext(t: ILockMemoryFragment.UIState<DiffUtil.DiffResult>) {

        // isDisposed is checked again before every stage, so disposing in the middle of an update
        // skips the stages that remain.
        if (!isDisposed) {
            val recycler = memoryFragment.rootView.findViewById<RecyclerView>(R.id.frag_memory_recycler)

            recycler.recycledViewPool.clear()
        }
        
        if (!isDisposed) {
            FastAdapterDiffUtil.set(memoryFragment.keyItemAdapter, t.data)
            memoryFragment.selectionAmountLiveData.value = t.checkedItemsAmount
        }
        
        if (!isDisposed) {
            memoryFragment.fastAdapter.notifyAdapterDataSetChanged()
        }
        if (!isDisposed) {
            memoryFragment.showEmptyListWarning(
                memoryFragment.keyItemAdapter.adapterItemCount == 0)
        }
    }

    /**
     * Errors and completion are only logged, and the list keeps whatever was last applied.
     */
    override fun onError(e: Throwable) {
        memoryFragment.l.e("Err on diff update", e)

    }

    override fun onComplete() {
        memoryFragment.l.i("Diff applied")
    }
}
