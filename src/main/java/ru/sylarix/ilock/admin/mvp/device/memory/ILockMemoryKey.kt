package ru.sylarix.ilock.admin.mvp.device.memory

/**
 * @param id - key identifier
 * @param key - raw key bytes
 * @param selected - state of associated UI checkbox
 *
 * */
data class ILockMemoryKey(
    val id: Long,
    var key: ByteArray,
    var selected: Boolean) {
    /**
     * Only the key bytes count: two keys with the same bytes but different id or selected are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ILockMemoryKey

        if (!key.contentEquals(other.key)) return false

        return true
    }

    override fun hashCode(): Int {
        return key.contentHashCode()
    }
}
