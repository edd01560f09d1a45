package ru.sylarix.ilock.admin.mvp.device.memory

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import io.reactivex.subjects.PublishSubject

/**
 * We use this class to observe search view's events and to push them into the given subject.
 */
class FilterStringTextWatcher(
    private val searchView: EditText,
    private val subject: PublishSubject<String>,
    private val resetView: View
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // NOP
    }

    override fun afterTextChanged(s: Editable?) {
        // We'd like to show delete search string button when search view is not empty
        resetView.visibility = if(s.toString().isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Every edit pushes exactly one value into the subject, so clearing the field also reaches
     * subscribers.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val filterString = searchView.text.toString()
        val trimmedOrFilterString = filterString.trim()
        // Surrounding spaces are dropped; input of only spaces becomes "", same as an empty field.
        if( trimmedOrFilterString.isNotBlank() && trimmedOrFilterString.isNotEmpty()) {
            subject.onNext( trimmedOrFilterString)
        } else {
            subject.onNext("")
        }
    }

}
