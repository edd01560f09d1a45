/*
 * Defines the contract between the memory-key edit screen and its presenter. The presenter edits
 * or deletes the item at a list position, and the view gets the outcome as a message. Parameters
 * carry the key's 8-byte code, or null for a key not yet created, plus its position. They travel
 * between screens in a Bundle, so toBundle and parametersFromBundle must use the same keys.
 */
package ru.sylarix.ilock.admin.mvp.device.memory.edit

import android.os.Bundle
import ru.sylarix.ilock.admin.mvp.BaseContract
import ru.sylarix.ilock.admin.mvp.main.ILockAdminContract

class EditMemoryKeyContract {

    interface Presenter : BaseContract.Presenter<View> {
        fun editMemoryItem(key: ByteArray, position: Int)
        fun deleteMemoryItem(position: Int)
    }

    interface View : ILockAdminContract.View {
        fun onError(message: String?)
        fun onSuccess(message: String?)
    }

    /**
     * The init block throws IllegalArgumentException for any non-null code whose size is not
     * exactly 8.
     */
    data class Parameters(val code: ByteArray?, val position: Int) {
        init {
            require(code == null || code.size == 8) { "Wrong code provided: expected null or byte error with size 8!" }
        }

        val isNew: Boolean get() = code == null

        /**
         * Overridden because a data class compares arrays by reference; this compares code
         * contents, so two instances with equal bytes and position are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Parameters

            if (code != null) {
                if (other.code == null) return false
                if (!code.contentEquals(other.code)) return false
            } else if (other.code != null) return false
            if (position != other.position) return false

            return true
        }

        override fun hashCode(): Int {
            // A null code hashes as 0, so a null code at position 3 gives 31 * 0 + 3 = 3.
            var result = code?.contentHashCode() ?: 0
            result = 31 * result + position
            return result
        }

        fun toBundle(): Bundle {
            val b = Bundle()
            b.putByteArray(PARAM_CODE, code)
            b.putInt(PARAM_POSITION, position)
            return b
        }
    }

    companion object {
        private const val PARAM_CODE = "PCODE"
        private const val PARAM_POSITION = "PPOSITION"

        /**
         * A missing position reads as -1 and is rejected, while a missing code becomes null, which
         * makes the result a new key.
         */
        fun parametersFromBundle(b: Bundle?): Parameters {
            requireNotNull(b) { "Edit memory view requires bundle not null!" }
            val position = b.getInt("PPOSITION", -1)
            require(position >= 0) { "Edit memory view requires PARAM_POSITION set and be non negative!" }
            val code = b.getByteArray("PCODE")
            return Parameters(code, position)
        }
    }
}
