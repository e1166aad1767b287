/*
 * Draws a filled bar under each RecyclerView item and reserves matching space for it. The
 * constructor reads thickness, start and end insets and the last-item flag from the Material
 * divider style. The paint takes its color from the theme's colorControlHighlight. getItemOffsets
 * and onDraw both consult excludedPositions and the last-item rule, so changes to those fields
 * affect spacing and drawing together.
 */
package app.base

import com.google.android.material.R
import com.google.android.material.internal.ThemeEnforcement
import com.google.android.material.internal.ViewUtils
import com.google.android.material.resources.MaterialResources

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

internal class DividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    var dividerColor = 0
    /**
     * Thickness in pixels, used both as the reserved gap and as the bar height.
     */
    var dividerHeight = 0
    /**
     * dividerStart is added to the child's left and dividerEnd is subtracted from its right,
     * whatever the layout direction.
     */
    var dividerStart = 0
    var dividerEnd = 0
    @JvmField var showLastDivider = false
    /**
     * Only getItemOffsets reads this. onDraw always draws below the child.
     */
    var orientation: Int
    /**
     * Items at these positions get neither a gap nor a bar. contains scans the whole list.
     */
    @JvmField val excludedPositions: ArrayList<Int> = ArrayList()
    /**
     * In onDraw the item at this position gets a bar four times dividerHeight, for example 8 px
     * for a 2 px divider. getItemOffsets does not read it.
     */
    @JvmField var headerPosition = -1

    val dividerPaint: Paint

    init {
        val a: TypedArray = ThemeEnforcement.obtainStyledAttributes(context, null, R.styleable.MaterialDivider, R.attr.materialDividerStyle, R.style.Widget_MaterialComponents_MaterialDivider)
        dividerColor = MaterialResources.getColorStateList(context, a, R.styleable.MaterialDivider_dividerColor)!!.defaultColor
        // Falls back to the material_divider_thickness dimension when the style gives no
        // thickness.
        dividerHeight = a.getDimensionPixelSize(R.styleable.MaterialDivider_dividerThickness, context.resources.getDimensionPixelSize(R.dimen.material_divider_thickness))
        dividerStart = a.getDimensionPixelOffset(R.styleable.MaterialDivider_dividerInsetStart, 0)
        dividerEnd = a.getDimensionPixelOffset(R.styleable.MaterialDivider_dividerInsetEnd, 0)
        showLastDivider = a.getBoolean(R.styleable.MaterialDivider_lastItemDecorated, true)
        // The TypedArray must not be read after recycle, so all attributes are read above.
        a.recycle()

        this.orientation = LinearLayoutManager.VERTICAL

        val tv = TypedValue()
        // resolveRefs is true, so tv.data holds the final color value used by the paint.
        context.theme.resolveAttribute(android.R.attr.colorControlHighlight, tv, true)
        dividerPaint = Paint().apply {
            style = Paint.Style.FILL
            color = tv.data
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val holder = parent.getChildViewHolder(view)
        val position = holder?.absoluteAdapterPosition ?: RecyclerView.NO_POSITION
        if (excludedPositions.contains(position)) {
            outRect.set(0, 0, 0, 0)
            return
        }

        outRect.set(0, 0, 0, 0)
        val viewHolder = parent.getChildViewHolder(view)
        val viewPosition = viewHolder?.absoluteAdapterPosition ?: RecyclerView.NO_POSITION
        // With 5 items, position 4 is last. With no adapter the right side is null, so no item
        // counts as last.
        val isLastItem = viewPosition == parent.adapter?.itemCount?.minus(1)
        // Views without an adapter position get no gap.
        if (viewPosition == RecyclerView.NO_POSITION || isLastItem && !showLastDivider) {
            return
        }
        if (orientation != LinearLayoutManager.VERTICAL) {
            // Horizontal lists put the gap on the left or right, depending on the layout direction.
            // Vertical lists put it below.
            if (ViewUtils.isLayoutRtl(parent)) {
                outRect.left = dividerHeight
            } else {
                outRect.right = dividerHeight
            }
        } else {
            outRect.bottom = dividerHeight
        }
    }

    /**
     * For a child with bottom 300, bottom margin 8 and thickness 2, the bar spans y 308 to 310
     * across the inset width.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val holder = parent.getChildViewHolder(child)
            val position = holder?.absoluteAdapterPosition ?: RecyclerView.NO_POSITION
            // As in getItemOffsets, the last item gets a bar only with showLastDivider.
            if (position == parent.adapter?.itemCount?.minus(1) && !showLastDivider) continue

            if (!excludedPositions.contains(position)) {
                val currentDividerHeight = if (position == headerPosition) dividerHeight * 4 else dividerHeight
                val bottomMargin = (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
                val dividerLeft = child.left + dividerStart
                val dividerRight = child.right - dividerEnd

                val dividerTop = child.bottom + bottomMargin
                val dividerBottom = dividerTop + currentDividerHeight

                c.drawRect(dividerLeft.toFloat(), dividerTop.toFloat(), dividerRight.toFloat(), dividerBottom.toFloat(), dividerPaint)
            }
        }
    }
}
