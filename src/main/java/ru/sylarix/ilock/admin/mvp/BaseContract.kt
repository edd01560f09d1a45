/*
 * Declares the generic presenter lifecycle and the argument callback that each screen contract
 * extends.
 */
package ru.sylarix.ilock.admin.mvp

import android.os.Bundle

/*
* View and Presenter abstractions
* */
class BaseContract {

    interface Presenter<in T> {
        /**
         * Returns a presenter, so attach can be chained with subscribe.
         */
        fun attach(view: T) : Presenter<T>
        fun subscribe()
        fun unsubscribe()
    }

    interface View {
        fun onNewArgumentsReceived(args: Bundle)
    }
}
