package ru.sylarix.ilock.admin.util

import java.util.HashSet
import java.util.LinkedList

/**
 * Использование этой коллекции не требует проверки осутствия повторов.
 */
class LinkedUniqueStorage<E> {
    /**
     * Both hold the same elements: set gives the fast duplicate check, list keeps the order.
     */
    private val list = LinkedList<E>()
    private val set = HashSet<E>()

    /**
     * @throws ItemAlreadyPresentException если e уже есть в коллекции
     */
    fun addLast(e: E) {
        requireUnique(e)
        set.add(e)
        list.addLast(e)
    }

    fun addFirst(e: E) {
        requireUnique(e)
        set.add(e)
        list.addFirst(e)
    }

    fun add(e: E) {
        requireUnique(e)
        set.add(e)
        list.addLast(e)
    }

    fun clearAll() {
        set.clear()
        list.clear()
    }

    /**
     * Elements already stored, or repeated within c, are skipped rather than throwing.
     */
    fun addAll(c: Collection<E>) {
        c.forEach {
            if (!set.contains(it))
                add(it)
        }
    }

    /**
     * Removing an absent element changes neither collection.
     */
    fun remove(e: E) {
        list.remove(e)
        set.remove(e)
    }

    /**
     * @throws ItemAlreadyPresentException если e уже есть в коллекции
     */
    fun add(index: Int, e: E) {
        // A bad index makes list.add throw before set.add, so set stays unchanged.
        requireUnique(e)
        list.add(index, e)
        set.add(e)
    }

    operator fun get(index: Int) = list[index]

    operator fun set(index: Int, e: E) {
        val prevEntry = list[index]
        // Writing the same element back at its own index passes; a refused element leaves both
        // collections unchanged.
        if (e != prevEntry) requireUnique(e)
        set.remove(prevEntry)
        list[index] = e
        set.add(e)
    }

    fun removeAt(index: Int): E {
        val previous: E = list.removeAt(index)
        set.remove(previous)
        return previous
    }

    val size
        get() = list.size


    private fun requireUnique(e: E) {
        if (set.contains(e))
            throw ItemAlreadyPresentException(e as Any)
    }

    class ItemAlreadyPresentException(item: Any) :
        IllegalArgumentException("Item $item already present in collection!")

    val linkedList
        get() = list

}
