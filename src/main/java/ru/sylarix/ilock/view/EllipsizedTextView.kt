package ru.sylarix.ilock.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line text view that ends text too long for it with an ellipsis.
 */
class EllipsizedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }
}
