package ru.sylarix.ilock.util

import java.util.LinkedList

/**
 * A linked list that holds at most [limit] elements. When an addition goes past the limit, the
 * surplus is dropped from the tail, or from the head once [setReversed] is given true (so a list
 * filled with addLast keeps the newest elements).
 */
class FixSizedLinkedList<E> : LinkedList<E>() {

    var limit: Int = Int.MAX_VALUE
        set(value) {
            field = value
            trim()
        }

    private var reversed = false

    fun setReversed(reversed: Boolean) {
        this.reversed = reversed
    }

    override fun add(element: E): Boolean {
        super.add(element)
        trim()
        return true
    }

    override fun addLast(element: E) {
        super.addLast(element)
        trim()
    }

    override fun addFirst(element: E) {
        super.addFirst(element)
        trim()
    }

    private fun trim() {
        while (size > limit) {
            if (reversed) removeFirst() else removeLast()
        }
    }
}
