/*
 * Turns a list of SubjectItem rows into RecyclerView cells, choosing a cell class by each row's
 * type, and each cell builds and binds its own view. The fragment fills the list through
 * replaceItems, resetItems or appendItems. Cells reach the fragment back through openForward and
 * onRetry.
 */
package com.torromex.ui.tbk.subject.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.torromex.constant.Enums
import com.torromex.data.TbkForward
import com.torromex.ui.tbk.subject.adapter.cell.EmptyLabelCell
import com.torromex.ui.tbk.subject.adapter.cell.NetErrorCell
import com.torromex.ui.tbk.subject.adapter.cell.ProductCell
import com.torromex.ui.tbk.subject.adapter.cell.ProductEmptyCell
import com.torromex.ui.tbk.subject.adapter.cell.SearchGoodsCell
import com.torromex.ui.tbk.subject.adapter.cell.TbSubjectLabelBaseCell
import com.torromex.ui.tbk.subject.adapter.inter.TbSubjectOperate
import com.torromex.ui.tbk.subject.fragment.TbSubjectTabFragment
import com.torromex.ui.tbk.subject.item.SubjectItem

/**
 *  淘宝联盟的 subject 界面adapter
 *
 */
class TbSubjectAdapter(val mCtx: Context, val mFragment: TbSubjectTabFragment): RecyclerView.Adapter<TbSubjectAdapter.TbSubjectViewHolder>(), TbSubjectOperate {

    private val mInflater = LayoutInflater.from(mCtx)

    /**
     * Backing list; change it only through the methods below so that the matching notify call
     * runs.
     */
    var items: MutableList<SubjectItem> = ArrayList()

    override fun onBindViewHolder(holder: TbSubjectViewHolder, position: Int) {
        holder.cell.bind(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TbSubjectViewHolder {
        return createCell(parent, viewType)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The row's type id is what onCreateViewHolder receives to pick a cell.
        return items[position].type
    }

    /**
     * The item view comes from the cell's createView, so each cell owns its view.
     */
    inner class TbSubjectViewHolder(val cell: TbSubjectLabelBaseCell): RecyclerView.ViewHolder(cell.createView())

    private fun createCell(group: ViewGroup, viewType: Int): TbSubjectViewHolder {
        val operate = this
        /**
         * Maps type ids to cells: TabType to SearchGoodsCell, ItemType to ProductCell, BannerType
         * to NetErrorCell and EmptyType to ProductEmptyCell; any other id, for example 2, falls
         * back to EmptyLabelCell.
         */
        val bean: TbSubjectLabelBaseCell =  if (viewType == SubjectItem.TabType) {
            SearchGoodsCell(mInflater, group, operate)
        } else if (viewType == SubjectItem.ItemType) {
            ProductCell(mInflater, group, operate)
        } else if (viewType == SubjectItem.BannerType) {
            NetErrorCell(mInflater, group, operate)
        } else if (viewType == SubjectItem.EmptyType) {
            ProductEmptyCell(mInflater, group, operate)
        } else {
            EmptyLabelCell(mInflater, group, operate)
        }
        return TbSubjectViewHolder(bean)
    }

    fun replaceItems(data: MutableList<SubjectItem>) {
        // An empty input gets one EmptyType row added to the caller's own list, so the screen
        // shows the empty cell instead of nothing.
        if (data.isEmpty()) {
            data.add(SubjectItem(SubjectItem.EmptyType, null))
        }
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun resetItems() {
        items.clear()
        items.add(SubjectItem(SubjectItem.EmptyType, null))
        notifyDataSetChanged()
    }

    fun appendItems(data: MutableList<SubjectItem>) {
        if (data.isNullOrEmpty()) return
        // The old size is the first inserted index: with 10 rows and 4 new ones, positions 10 to
        // 13 are announced and the existing rows are not rebound.
        val position = items.size
        items.addAll(data)
        notifyItemRangeInserted(position, data.size)
    }

    override fun openForward(data: TbkForward, type: Enums.UlandUrlType, columnType: Int) {
        mFragment.clickItemIdByZTK(data, type, columnType)
    }

    override fun onRetry() {
        mFragment.refreshHomePager()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        //处理GridLayoutManager，x列时跨x列的逻辑
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Empty and banner rows take the full span count and all others take one span;
                    // with 2 spans, products pair up in each row while a placeholder fills a row
                    // alone.
                    return if (getItemViewType(position) == SubjectItem.EmptyType || getItemViewType(position) == SubjectItem.BannerType) layoutManager.getSpanCount() else 1
                }
            }
        }
    }

    override fun onViewAttachedToWindow(holder: TbSubjectViewHolder) {
        super.onViewAttachedToWindow(holder)
        //处理瀑布流头部占满跨度逻辑
        val layoutParams = holder.itemView.layoutParams
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            // In a staggered grid only layout position 0 gets full span, and this is checked each
            // time a view is attached.
            if (holder.layoutPosition == 0) {
                layoutParams.isFullSpan = true
            }
        }
    }
}
