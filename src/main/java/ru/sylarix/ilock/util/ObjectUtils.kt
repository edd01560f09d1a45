package ru.sylarix.ilock.util

object ObjectUtils {

    /**
     * Null-safe equality: two nulls are equal.
     */
    fun equals(a: Any?, b: Any?): Boolean = a == b
}
