package ru.sylarix.ilock.admin.mvp.device.memory

/**
 * Adds increment value to internal 'selected keys amount' counter.
 */
class AddToSelectionAmountFunction(fragment: ILockMemoryFragment): Function1<Int, Unit> by fragment::addToSelectionAmount
