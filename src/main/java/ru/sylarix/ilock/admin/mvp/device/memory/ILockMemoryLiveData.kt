/*
 * LiveData that starts out holding an empty LinkedUniqueStorage of memory keys.
 */
package ru.sylarix.ilock.admin.mvp.device.memory

import androidx.lifecycle.MutableLiveData
import ru.sylarix.ilock.admin.util.LinkedUniqueStorage

class ILockMemoryLiveData : MutableLiveData<LinkedUniqueStorage<ILockMemoryKey>>(
    LinkedUniqueStorage<ILockMemoryKey>())
