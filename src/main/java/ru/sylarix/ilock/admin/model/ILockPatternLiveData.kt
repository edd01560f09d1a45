package ru.sylarix.ilock.admin.model

import androidx.lifecycle.MutableLiveData
import ru.sylarix.ilock.admin.device.pattern.DevicePattern

/**
 * Holds a pattern read from an iLock or from a file
 */
class ILockPatternLiveData : MutableLiveData<ILockPatternLiveData.Pattern>(null) {

    /**
     * The live data starts as null, so observers must treat a missing pattern as nothing loaded
     * yet.
     */
    data class Pattern(
            /**
             * [SOURCE_TYPE_ILOCK] or [SOURCE_TYPE_FILE]
             */
            val sourceType: Int,
            /**
             * Where the pattern came from
             */
            val source: String,
            /**
             * Date the pattern was taken
             */
            val date: Long,
            /**
             * Payload
             */
            val pattern: DevicePattern
    ) {
        companion object {
            /**
             * Neither value is zero, so a zero sourceType matches no source.
             */
            const val SOURCE_TYPE_ILOCK = 1
            const val SOURCE_TYPE_FILE = 2
        }
    }
}
