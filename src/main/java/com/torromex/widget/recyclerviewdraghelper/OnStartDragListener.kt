/*
 * Callback contract for asking that a given view holder start being dragged.
 */
package com.torromex.widget.recyclerviewdraghelper

import androidx.recyclerview.widget.RecyclerView

interface OnStartDragListener {
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
}
