/*
 * An ItemTouchHelper callback in which each drawing, selection and clearing hook first looks up
 * the foreground view of a LeaveRegisterAdapter row. When one is found, only that view is
 * translated and reset, so whatever lies behind it stays in place while the row slides. Holders of
 * other adapters fall back to the default handling of the whole row in every hook except
 * onSelectedChanged. A completed swipe is passed on to the listener together with the holder's
 * adapter position.
 */
package com.bravara.dailyreport.views

import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import com.bravara.dailyreport.leaveRegister.LeaveRegisterAdapter

/**
 * Swipe callback: a leave row moves only its foreground part and the listener gets the swiped
 * position.
 */
class RecyclerItemTouchHelper(dragDirs: Int, swipeDirs: Int, private val listener: RecyclerItemTouchHelperListener) :
    ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    /**
     * Returns null for a null holder, which onSelectedChanged and onChildDrawOver can receive, and
     * for holders of other adapters.
     */
    private fun foreground(viewHolder: RecyclerView.ViewHolder?): View? =
        (viewHolder as? LeaveRegisterAdapter.ViewHolder)?.viewForeground

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Reports every move as accepted without changing the adapter's data.
        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        val foreground = foreground(viewHolder)
        // super is not called, so holders of other adapters get no selection handling here.
        if (foreground != null) getDefaultUIUtil().onSelected(foreground)
    }

    override fun onChildDrawOver(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder?,
                                 dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val foreground = foreground(viewHolder)
        if (foreground != null) {
            getDefaultUIUtil().onDrawOver(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive)
        } else {
            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val foreground = foreground(viewHolder)
        if (foreground != null) {
            getDefaultUIUtil().onDraw(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive)
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        val foreground = foreground(viewHolder)
        if (foreground != null) {
            // Resets the foreground's translation once the gesture ends; without this a recycled
            // row could show its content shifted.
            getDefaultUIUtil().clearView(foreground)
        } else {
            super.clearView(recyclerView, viewHolder)
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // adapterPosition is RecyclerView.NO_POSITION (-1) if the row was removed or the data
        // changed before the swipe finished, and the listener then receives -1.
        listener.onSwiped(viewHolder, direction, viewHolder.adapterPosition)
    }

    interface RecyclerItemTouchHelperListener {
        fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int)
    }
}
