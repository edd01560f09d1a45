/*
 * Pairs a presenter that turns note text into a device note under a chosen charset, and back
 * again, with a view that is told only whether the update succeeded.
 */
package ru.sylarix.ilock.admin.mvp.device.settings.note

import java.nio.charset.Charset

import ru.sylarix.ilock.admin.mvp.BaseContract
import ru.sylarix.ilock.admin.mvp.main.ILockAdminContract

class ILockNoteContract {

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * The charset can be given either as a byte code or as a Charset.
         */
        fun updateNote(note: String, charset: Byte)
        fun updateNote(note: String, charset: Charset)
        fun getNoteText(): String
        fun getNoteText(bytes: ByteArray): String
    }

    interface View : ILockAdminContract.View {

        fun onSuccess()

        fun onError()

    }
}
