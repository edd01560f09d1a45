/*
 * Throws MemException with the given reason code and message when a structural check fails.
 */
@file:JvmName("ILockMemoryKt")

package ru.sylarix.ilock.admin.device.memory

internal fun requireStructure(condition: Boolean, value: Int, message: String){
    if(!condition)throw ILockMemory.MemException(value, message)
}
