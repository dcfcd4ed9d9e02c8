/*
 * An item decoration that reserves room below or to the right of each row in getItemOffsets and
 * paints the theme's listDivider drawable into that room in onDraw. The drawable is read once in
 * init; when the theme has none, both methods return early, so no space is reserved and nothing is
 * drawn.
 */
package com.bravara.dailyreport.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.bravara.dailyreport.utils.Utils

/**
 * Draws the theme's list divider after each row, starting margin dp from the left in a vertical
 * list.
 */
class MyDividerItemDecoration(context: Context, private val orientation: Int, private val margin: Int) :
    RecyclerView.ItemDecoration() {

    private val divider: Drawable?

    init {
        val a = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
        divider = a.getDrawable(0)
        a.recycle()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Any orientation value other than VERTICAL takes the horizontal branch.
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line starts just past the child's bottom margin, inside the gap
                // getItemOffsets reserved below it.
                val top = child.bottom + params.bottomMargin
                divider.setBounds(parent.paddingLeft + Utils.dpToPx(margin).toInt(), top,
                    parent.width - parent.paddingRight, top + divider.intrinsicHeight)
            } else {
                val left = child.right + params.rightMargin
                divider.setBounds(left, parent.paddingTop, left + divider.intrinsicWidth,
                    parent.height - parent.paddingBottom)
            }
            divider.draw(c)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.intrinsicHeight)
        } else {
            outRect.set(0, 0, divider.intrinsicWidth, 0)
        }
    }
}
