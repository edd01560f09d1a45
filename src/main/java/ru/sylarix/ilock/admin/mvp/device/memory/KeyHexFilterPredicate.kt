/*
 * Decides whether a memory item's key matches a search constraint by comparing hex text of the
 * key's bytes with hex text of the constraint.
 */
package ru.sylarix.ilock.admin.mvp.device.memory

import com.mikepenz.fastadapter.IItemAdapter
import net.talsaren.kab.utility.Hex
import ru.sylarix.ilock.util.extension.hexDigitsOnly

/**
 * Filters items upon given parameter
 */
object KeyHexFilterPredicate : IItemAdapter.Predicate<ILockMemoryItem> {

    override fun filter(item: ILockMemoryItem, constraint: CharSequence?): Boolean {
        // A null constraint rejects every item.
        return if (constraint == null) {
            false
        } else {
            val stringConstraint = constraint.toString()
            val cleared = stringConstraint.hexDigitsOnly()
            // Round-tripping through bytes gives both sides the same Hex.toHexString formatting;
            // the contains check is case-sensitive.
            val constraintBytes = Hex.hexStringToByteArray(cleared)
            val keyString = Hex.toHexString(item.key.key)
            keyString.contains(Hex.toHexString(constraintBytes), false)
        }
    }

}
