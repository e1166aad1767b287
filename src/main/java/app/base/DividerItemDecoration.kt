package app.base

import A2.s7
import L2.a_2
import f3.m_2
import g1.F_2
import g1.I_2
import g1.U

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

/**
 * Adds a gap after each item and paints a filled bar there. Positions listed in excludedPositions
 * get neither, and headerPosition's bar is four times taller.
 */
internal class DividerItemDecoration(context: Context) : F_2() {
    var dividerColor = 0
    var dividerHeight = 0
    var dividerStart = 0
    var dividerEnd = 0
    var showLastDivider = false
    var orientation: Int
    val excludedPositions: ArrayList<Int> = ArrayList()
    /**
     * -1 means no header row.
     */
    var headerPosition = -1

    val dividerPaint: Paint

    init {
        Rect()
        m_2.a(context, null, 2130903874, 2131952753)
        m_2.b(context, null, a_2.u, 2130903874, 2131952753, IntArray(0))
        val a: TypedArray = context.obtainStyledAttributes(null, a_2.u, 2130903874, 2131952753)
        dividerColor = s7.a(context, a, 0).defaultColor
        dividerHeight = a.getDimensionPixelSize(3, context.resources.getDimensionPixelSize(2131100214))
        dividerStart = a.getDimensionPixelOffset(2, 0)
        dividerEnd = a.getDimensionPixelOffset(1, 0)
        showLastDivider = a.getBoolean(4, true)
        a.recycle()

        ShapeDrawable().setTint(dividerColor)

        this.orientation = LinearLayoutManager.VERTICAL

        val tv = TypedValue()
        // The painted colour is the theme's colorControlHighlight, with references resolved.
        context.theme.resolveAttribute(android.R.attr.colorControlHighlight, tv, true)
        dividerPaint = Paint().apply {
            style = Paint.Style.FILL
            color = tv.data
        }
    }

    /**
     * Excluded items and items with no adapter position get zero offsets. The last item gets none
     * unless showLastDivider is set.
     */
    override fun a(outRect: Rect, view: View, parent: RecyclerView, state: U) {
        val holder = RecyclerView.N(view)
        val position = holder?.r?.K(holder) ?: RecyclerView.NO_POSITION
        if (excludedPositions.contains(position)) {
            outRect.set(0, 0, 0, 0)
            return
        }

        outRect.set(0, 0, 0, 0)
        val viewHolder = RecyclerView.N(view)
        val viewPosition = viewHolder?.r?.K(viewHolder) ?: RecyclerView.NO_POSITION
        // With no adapter this is never true.
        val isLastItem = viewPosition == parent.adapter?.a()?.minus(1)
        if (viewPosition == RecyclerView.NO_POSITION || isLastItem && !showLastDivider) {
            return
        }
        if (orientation != LinearLayoutManager.VERTICAL) {
            // Horizontal lists put the gap on the left or right, depending on m_2.g(parent).
            // Vertical lists put it below.
            if (m_2.g(parent)) {
                outRect.left = dividerHeight
            } else {
                outRect.right = dividerHeight
            }
        } else {
            outRect.bottom = dividerHeight
        }
    }

    override fun b(c: Canvas, parent: RecyclerView, state: U) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val holder = RecyclerView.N(child)
            val position = holder?.r?.K(holder) ?: RecyclerView.NO_POSITION

            if (!excludedPositions.contains(position)) {
                // With dividerHeight 2, the header's bar is 8 pixels tall.
                val currentDividerHeight = if (position == headerPosition) dividerHeight * 4 else dividerHeight
                // The bar starts below the child's bottom margin.
                val topMargin = (child.layoutParams as I_2).bottomMargin
                // For a child spanning 0..1080 with start 16 and end 16, the bar spans 16..1064.
                val childLeft = child.left + dividerStart
                val childRight = child.right - dividerEnd

                val dividerTop = child.bottom + topMargin
                val dividerLeft = childLeft
                val dividerRight = childRight
                val dividerBottom = dividerTop + currentDividerHeight

                c.drawRect(dividerLeft.toFloat(), dividerTop.toFloat(), dividerRight.toFloat(), dividerBottom.toFloat(), dividerPaint)
            }
        }
    }
}
