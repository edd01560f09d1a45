package ru.sylarix.ilock.admin.mvp.device.memory

import io.reactivex.functions.Function

/**
 * Transforms the combined array of the items list and a string to a pair: [List<*>, String]
 */
object ListAndStringPairFunction :
    Function<Array<Any>, kotlin.Pair<List<*>, String>> {
    override fun apply(
        it: Array<Any>
    ): kotlin.Pair<List<*>, String> {
        // Index order must match the combined array: list first, then string; otherwise the casts
        // throw ClassCastException.
        val list = it[0] as List<*>
        val str = it[1] as String
        return Pair(list, str)
    }
}
