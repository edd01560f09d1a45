package ru.sylarix.ilock.util

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * For `retryWhen`: resubscribes after [delayMs] milliseconds, at most [maxRetries] times per
 * subscription; the next error then goes downstream.
 */
class RXRetryDelayed(private val maxRetries: Int, private val delayMs: Long) :
    Function<Observable<Throwable>, ObservableSource<*>> {

    override fun apply(errors: Observable<Throwable>): ObservableSource<*> {
        var retries = 0
        return errors.flatMap { error ->
            if (++retries <= maxRetries) {
                Observable.timer(delayMs, TimeUnit.MILLISECONDS)
            } else {
                Observable.error<Long>(error)
            }
        }
    }
}
