package com.torromex.widget.recyclerviewdraghelper

/**
 * 描述：拖动后的操作入口
 */
interface ItemTouchHelperViewHolder {

    /**
     * 在Item被选中时操作
     */
    fun onItemSelected()

    /**
     * 在clearView 后操作
     */
    fun onItemClear()
}
