package ru.sylarix.ilock.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import com.google.android.material.R
import com.google.android.material.textfield.TextInputEditText

/**
 * A text input without suggestions, so the spell checker never underlines names and passwords in
 * red.
 */
class NoRedLineTextInputEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : TextInputEditText(context, attrs, defStyleAttr) {

    init {
        inputType = inputType or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
    }
}
