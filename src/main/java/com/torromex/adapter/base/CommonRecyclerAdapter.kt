/*
 * Base RecyclerView adapter that shows an optional header at adapter position 0, then the data
 * rows, then an optional footer at the last position. It converts between adapter positions and
 * data indices by subtracting the header count. Subclasses build and bind only normal rows through
 * onCreate and onBind, while header and footer views are wrapped in Holder as given. Each data
 * mutator changes mDatas and sends notifications shifted by headerCount. A built-in TextView can
 * be shown as a temporary header, which HeaderDismissTask collapses and removes a second later.
 */
package com.torromex.adapter.base

import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.torromex.R
import com.torromex.ext.dpToPx
import com.torromex.ext.toggleHeight

/**
 *@description 通用RecyclerView适配器，支持头部和底部视图
 */
abstract class CommonRecyclerAdapter<T>(mContext: Context, mDatas: List<T>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The list passed in is kept and changed in place; a read-only one is copied first.
    var mDatas: MutableList<T> = (mDatas as? MutableList<T>) ?: mDatas.toMutableList()

    /**
     * At most one header and one footer exist, and each counts as a single row; setting or
     * removing either triggers a full notifyDataSetChanged.
     */
    private var mHeaderView: View? = null
    private var mFooterView: View? = null
    /**
     * Built once in init and reused by every showTopToastHeader call, so only its text changes
     * between prompts.
     */
    private var mTopPromptHeaderView: TextView? = null
    protected var mInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mListener: OnItemClickListener<T>? = null
    /**
     * Screen coordinates of the last long-clicked row, refilled in place; getItemLocation hands
     * out this same array.
     */
    private var mLocation = IntArray(2)

    interface OnItemClickListener<T> {
        fun onItemClick(position: Int, data: T)
        fun onItemLongClick(position: Int, data: T)
    }

    init {
        mInflater = LayoutInflater.from(mContext)
        initTopToastHeader(mContext)
    }

    /**
     * Builds the prompt header: full width, a fixed 40dp height converted to pixels, and centered
     * white text on mainColor.
     */
    private fun initTopToastHeader(context: Context) {
        mTopPromptHeaderView = TextView(context)
        mTopPromptHeaderView!!.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mTopPromptHeaderView!!.setBackgroundColor(ActivityCompat.getColor(context, R.color.mainColor))
        mTopPromptHeaderView!!.setTextColor(ActivityCompat.getColor(context, R.color.white))
        mTopPromptHeaderView!!.height = context.dpToPx(40f).toInt()
        mTopPromptHeaderView!!.gravity = Gravity.CENTER
    }

    /**
     * getItemViewType, onCreateViewHolder, onBindViewHolder and the grid span lookup all compare
     * against these codes, so the codes must stay distinct.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_NORMAL = 1
        private const val TYPE_FOOTER = 2

        fun getHeaderType() = TYPE_HEADER

        fun getNormalType() = TYPE_NORMAL

        fun getFooterType() = TYPE_FOOTER
    }

    /**
     * Installs the prompt as the header, replacing any header already set, expands it with
     * toggleHeight, then schedules its collapse and removal.
     */
    fun showTopToastHeader(message: String) {
        mTopPromptHeaderView?.let { header ->
            header.text = message
            header.visibility = View.VISIBLE
            setHeaderView(header)
            header.toggleHeight(true)
            hideTopToastHeader()
        }
    }

    fun hideTopToastHeader() {
        mTopPromptHeaderView?.run {
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, normally the main thread; the prompt stays for 1000 ms before collapsing.
            Handler().postDelayed(HeaderDismissTask(this, this@CommonRecyclerAdapter),1000)
        }
    }

    fun setOnItemClickListener(li: OnItemClickListener<T>) {
        mListener = li
    }

    /**
     * Reached only for normal rows, because onCreateViewHolder builds the header and footer
     * holders itself.
     */
    abstract fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder


    /**
     * realPosition is the index into mDatas, already corrected for the header.
     */
    abstract fun onBind(viewHolder: RecyclerView.ViewHolder?, realPosition: Int, data: T)

    fun removeHeaderView() {
        if (mHeaderView != null) {
            mHeaderView = null
            notifyDataSetChanged()
        }
    }

    fun removeFooterView() {
        if (mFooterView != null) {
            mFooterView = null
            notifyDataSetChanged()
        }
    }

    val headerView: View? get() = mHeaderView

    fun setHeaderView(headerView: View?) {
        mHeaderView = headerView
        notifyDataSetChanged()
    }

    fun getFooterView(): View? = mFooterView

    fun setFooterView(footerView: View?) {
        mFooterView = footerView
        notifyDataSetChanged()
    }

    val headerCount: Int
        get() = if (mHeaderView == null) 0 else 1

    val footerCount: Int
        get() = if (mFooterView == null) 0 else 1


    val datas: List<T>
        get() = mDatas

    /**
     * Prepends, so the new items take data indices 0 to size-1 right after the header; with a
     * header and 2 new items, the inserted adapter range is 1 to 2.
     */
    fun addNewDatas(datas: List<T>?) {
        if (datas != null && datas.isNotEmpty()) {
            mDatas.addAll(0, datas)
            notifyItemRangeInserted(0 + headerCount, datas.size)

            notifyItemRangeChanged(0 + headerCount, datas.size - 0)
        }
    }

    /**
     * Appends after the current data and before the footer; with 3 items, a header and 2 new
     * items, the rows land at adapter positions 4 and 5.
     */
    fun addMoreDatas(datas: List<T>?) {
        if (datas != null && datas.isNotEmpty()) {
            val startPos = mDatas.size
            mDatas.addAll(startPos, datas)
            notifyItemRangeInserted(startPos + headerCount, datas.size)
        }
    }

    fun clear() {
        mDatas.clear()
        notifyDataSetChanged()
    }

    /**
     * position is a data index, and the header offset is added only for the notifications. The
     * rows after it are re-bound so their click listeners pick up their new indices.
     */
    fun removeItem(position: Int) {
        mDatas.removeAt(position)
        notifyItemRemoved(position + headerCount)
        notifyItemRangeChanged(position + headerCount, datas.size - position)
    }

    /**
     * Removes the first element equal to model; a model that is not present is ignored.
     */
    fun removeItem(model: T) {
        val index = mDatas.indexOf(model)
        if (index < 0) return
        removeItem(index)
    }

    /**
     * position may range from 0 to the data size, and the data size appends.
     */
    fun addItem(position: Int, model: T) {
        mDatas.add(position, model)
        notifyItemInserted(position + headerCount)
        notifyItemRangeChanged(position + headerCount, datas.size - position)
    }

    fun addFirstItem(model: T) {
        addItem(0, model)
    }

    /**
     * A null model is skipped instead of being inserted.
     */
    fun addLastItem(model: T?) {
        if (model == null) return
        addItem(mDatas.size, model)
    }

    fun setItemByLocation(location: Int, newModel: T) {
        mDatas[location] = newModel
        notifyItemChanged(location + headerCount)
    }

    /**
     * oldModel must be present, since indexOf gives -1 for an absent model and mDatas then rejects
     * that index with an exception.
     */
    fun setItem(oldModel: T, newModel: T) {
        setItemByLocation(mDatas.indexOf(oldModel), newModel)
    }

    fun hasHeader(): Boolean = mHeaderView != null

    fun hasFooter(): Boolean = mFooterView != null

    /**
     * With a header, a footer and 3 items, itemCount is 5: position 0 is the header, 4 is the
     * footer, and 1 to 3 are normal rows.
     */
    override fun getItemViewType(position: Int): Int {
        when {
            mHeaderView != null && position == 0 -> {
                return getHeaderType()
            }
            mFooterView != null && position == itemCount - 1 -> {
                return getFooterType()
            }
            else -> {
                return getNormalType()
            }
        }
    }

    override fun getItemCount(): Int {
        // 有头部、没有底部：长度 + 1
        // 有底部、没有头部：长度 + 1
        // 有头部，有底部：长度 + 2
        var count = mDatas.size
        if (mHeaderView != null)
            count++
        if (mFooterView != null)
            count++
        return count
    }

    /**
     * The listeners capture realPosition and data at bind time, so rows must be re-bound whenever
     * their indices shift.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == getHeaderType()) {
            return
        }
        if (getItemViewType(position) == getFooterType()) {
            return
        }
        val realPosition = getRealPosition(viewHolder)
        val data = mDatas[realPosition]
        onBind(viewHolder, realPosition, data)
        if (mListener != null) {
            viewHolder.itemView?.setOnClickListener {
                if (getItemViewType(position) != getHeaderType() && getItemViewType(position) != getFooterType())
                    mListener?.onItemClick(realPosition, data)
            }
            viewHolder.itemView?.setOnLongClickListener {
                if (getItemViewType(position) != getHeaderType() && getItemViewType(position) != getFooterType()) {
                    // Fills mLocation before the listener runs, so the listener can read the
                    // pressed row's position through getItemLocation.
                    viewHolder.itemView?.getLocationOnScreen(mLocation)
                }
                mListener?.onItemLongClick(realPosition, data)
                return@setOnLongClickListener true
            }
        }
    }

    /**
     * The header and footer holders wrap the single stored View, so that view is reused rather
     * than inflated.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (mHeaderView != null && viewType == getHeaderType()) {
            return Holder(mHeaderView)
        } else if (mFooterView != null && viewType == getFooterType()) {
            return Holder(mFooterView)
        }
        return onCreate(parent, viewType)
    }

    open class Holder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

    /**
     * In a grid layout the header spans the full row, and every other row, the footer included,
     * takes one span.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) =
                    if (getItemViewType(position) == getHeaderType()) manager.spanCount else 1
            }
        }
    }

    /**
     * In a staggered grid the row at layout position 0 becomes full-span, whether or not it is the
     * header.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val lp = holder.itemView.layoutParams
        if (lp != null && lp is StaggeredGridLayoutManager.LayoutParams) {
            if (holder.layoutPosition == 0) {
                lp.isFullSpan = true
            }
        }
    }

    /**
     * Drops the header from the holder's layout position, so layout position 2 with a header gives
     * data index 1; the holder must not be null.
     */
    fun getRealPosition(holder: RecyclerView.ViewHolder?): Int {
        val position = holder!!.layoutPosition
        return if (mHeaderView == null) position else position - 1
    }

    fun getItemLocation() = mLocation
}
