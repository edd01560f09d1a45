package ru.sylarix.ilock.admin.mvp.device.memory

import android.view.MenuItem
import kotlin.reflect.KMutableProperty0

/**
 * Bound mutable reference to the fragment's 'eraseMenuItem' property.
 */
class EraseMenuItemProperty(fragment: ILockMemoryFragment): KMutableProperty0<MenuItem> by fragment::eraseMenuItem
