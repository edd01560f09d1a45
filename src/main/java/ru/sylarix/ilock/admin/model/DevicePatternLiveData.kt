package ru.sylarix.ilock.admin.model

import ru.sylarix.ilock.util.ConsumableLiveData

/**
 * Support pattern-related LiveData
 */
class DevicePatternLiveData : ConsumableLiveData<ILockPatternLiveData.Pattern?>(null)
