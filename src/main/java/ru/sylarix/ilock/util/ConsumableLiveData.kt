package ru.sylarix.ilock.util

import androidx.lifecycle.MutableLiveData

/**
 * A live data that starts with [initial] and whose value is taken once: its reader sets it back
 * after handling it.
 */
open class ConsumableLiveData<T>(initial: T) : MutableLiveData<T>(initial)
