package ru.sylarix.ilock.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

/**
 * A swipe-to-refresh layout that leaves a gesture moving more sideways than down to its child,
 * so horizontal scrolling inside it is not taken for a pull.
 */
class MotionDispatcherSwipeRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var horizontalGesture = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                horizontalGesture = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - downX)
                if (horizontalGesture || (dx > touchSlop && dx > abs(ev.y - downY))) {
                    horizontalGesture = true
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
