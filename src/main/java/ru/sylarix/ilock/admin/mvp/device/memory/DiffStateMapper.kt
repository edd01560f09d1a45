package ru.sylarix.ilock.admin.mvp.device.memory

import androidx.recyclerview.widget.DiffUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.LinkedList

/**
 * Maps given UI state with the list of ILockMemoryItems to an observable UI state with DiffResult
 */
class DiffStateMapper(val fragment: ILockMemoryFragment) :
    Function<ILockMemoryFragment.UIState<LinkedList<ILockMemoryItem>>,
            ObservableSource<out ILockMemoryFragment.UIState<DiffUtil.DiffResult>>> {
    override fun apply(it: ILockMemoryFragment.UIState<LinkedList<ILockMemoryItem>>): ObservableSource<out ILockMemoryFragment.UIState<DiffUtil.DiffResult>> {
        // fromCallable defers the diff until subscription, so the thread it runs on is set by the
        // subscribing chain's scheduler, not by this call.
        return Observable.fromCallable(CalculateDiffCallable(this, it))
    }

}
