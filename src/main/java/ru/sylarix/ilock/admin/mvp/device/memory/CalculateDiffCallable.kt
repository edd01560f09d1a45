package ru.sylarix.ilock.admin.mvp.device.memory

import androidx.recyclerview.widget.DiffUtil
import com.mikepenz.fastadapter.commons.utils.FastAdapterDiffUtil
import java.util.LinkedList
import java.util.concurrent.Callable

/**
 * Calculates the diff between the key adapter and the given state's items, so that DiffStateMapper turns
 * UIState<LinkedList<ILockMemoryItem>> into Observable<UIState<DiffUtil.DiffResult>>
 * using RxJava's fromCallable() factory method.
 */
class CalculateDiffCallable(
    private val mapper: DiffStateMapper,
    private val state: ILockMemoryFragment.UIState<LinkedList<ILockMemoryItem>>
) :
    Callable<ILockMemoryFragment.UIState<DiffUtil.DiffResult>> {
    override fun call(): ILockMemoryFragment.UIState<DiffUtil.DiffResult> {
        // The diff compares the adapter's current items with state.data; the checked items amount
        // passes through unchanged.
        return ILockMemoryFragment.UIState(
                FastAdapterDiffUtil.calculateDiff(mapper.fragment.keyItemAdapter, state.data),
                state.checkedItemsAmount
            )
    }

}
