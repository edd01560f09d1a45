/*
 * Removes list elements in place that a predicate accepts. The predicate is a plain interface, and
 * removal goes through the iterator, so no element is skipped while the list shrinks during the
 * walk.
 */
package ru.sylarix.ilock.util.extension

class ListExtensions {

    interface SimplePredicate<T> {
        fun test(t: T): Boolean
    }

    companion object {

        /**
         * Removes every element that [predicate] accepts and returns this list.
         */
        fun <T> MutableList<T>.removeWhen(predicate: SimplePredicate<T>): MutableList<T> {
            val iterator = listIterator()
            while (iterator.hasNext()) {
                if (predicate.test(iterator.next())) iterator.remove()
            }
            return this
        }
    }
}
