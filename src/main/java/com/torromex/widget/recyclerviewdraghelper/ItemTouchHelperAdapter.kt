package com.torromex.widget.recyclerviewdraghelper

/**
 * <p>描述：ItemTouchHelperAdapter</p>
 * Item操作的回调
 */
interface ItemTouchHelperAdapter {

    /**
     * Item移动，返回true表示消费掉
     * @param fromPosition 被移动的Item所在位置
     * @param toPosition 移动的目的地
     */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    /**
     * Item移动后，会回调，该方法需要自定义
     * @param fromPosition 被移动的Item开始位置
     * @param toPosition 被移动的Item目标位置，需要与onItemMove的同步
     * @return true，表示消费掉
     */
    fun onItemMoved(fromPosition: Int, toPosition: Int): Boolean

    /**
     * Called after a swipe, with the adapter position the swiped holder had when the swipe
     * finished.
     */
    fun onItemDismiss(position: Int)
}
