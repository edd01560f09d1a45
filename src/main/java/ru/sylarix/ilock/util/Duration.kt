/*
 * An amount of time in a given unit, turned into milliseconds on demand.
 */
package ru.sylarix.ilock.util

import java.util.concurrent.TimeUnit

class Duration(val amount: Long, val unit: TimeUnit) {

    fun toMillis(): Long = unit.toMillis(amount)
}
