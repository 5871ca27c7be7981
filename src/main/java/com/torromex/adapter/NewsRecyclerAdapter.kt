/*
 * Wraps a caller's item list for a RecyclerView and adds an optional single header row before it
 * and an optional single footer row after it. getItemCount, getItemViewType and getDataPosition
 * convert between adapter positions and data indices by offsetting with headerCount. Each mutator
 * changes datas first and then sends the notify call at the shifted position. Subclasses create
 * and bind only ordinary rows through createItemViewHolder and bindItemViewHolder, while header
 * and footer rows reuse the stored views wrapped in Holder. Click and long-click callbacks are
 * attached at bind time and report the data index, not the adapter position.
 */
package com.torromex.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

//RecyclerView 基础类
abstract class NewsRecyclerAdapter<T>(mContext: Context, mDatas: List<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The built-in view types are shared by every adapter instance. onCreateViewHolder and
     * onBindViewHolder compare against 0 and 2, so any custom view type a subclass uses must
     * differ from them.
     */
    companion object {
        private const val headerType: Int = 0
        private var normalType: Int = 1
        private var footerType: Int = 2

        /**
         * 获取内置定义的ViewType
         */
        fun headerType(): Int {
            return headerType
        }

        fun normalType(): Int {
            return normalType
        }

        fun footerType(): Int {
            return footerType
        }
    }

    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var imageView: ImageView? = null
    private var badgeImage: ImageView? = null
    private var placeholderView: View? = null

    private var headerContainer: FrameLayout? = null
    private var footerContainer: FrameLayout? = null
    private var emptyContainer: FrameLayout? = null

    /**
     * 列表数据源
     */
    var datas: MutableList<T> = (mDatas as? MutableList<T>) ?: mDatas.toMutableList()

    private var mHeaderView: View? = null
    private var mFooterView: View? = null

    /**
     * 头部View,为null的时候没有头部View,设置headerView就自动添加头部,当然,布局方式已经处理过
     */
    var headerView: View?
        get() = mHeaderView
        set(value) {
            // A full refresh is sent because adding or removing the header shifts every adapter
            // position by one.
            mHeaderView = value
            notifyDataSetChanged()
        }

    /**
     * 底部View,为null的时候没有底部View,设置footerView就自动添加底部,当然,布局方式已经处理过
     */
    var footerView: View?
        get() = mFooterView
        set(value) {
            // Setting or clearing the footer changes only the item count and the last position,
            // but the whole list is still refreshed.
            mFooterView = value
            notifyDataSetChanged()
        }

    /**
     * 长按时记录item在屏幕上的位置
     */
    private var location: IntArray = IntArray(2)
    protected var mInflater: LayoutInflater? = null
    private var onItemClickListener: OnItemClickListener<in T>? = null

    /**
     * Returns the same array that a long press fills with the item view's on-screen x and y, so
     * readers see whatever the most recent long press wrote. It stays [0, 0] until the first long
     * press.
     */
    val positionLocation: IntArray
        get() = this.location


    /**
     * 自己选择创建想要的ViewHolder
     *
     * @param parent   当前父类的ViewGroup
     * @param viewType 当前的ViewType,方便内部使用
     * @return 返回自定义的ViewHolder
     */
    abstract fun createItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder

    /**
     * 当前需要绑定的ViewHolder
     *
     * @param viewHolder 上面自定义的ViewHolder
     * @param position   当前数据的位置
     * @param item       当前的对象,方便外面使用
     */
    abstract fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int, item: T)

    /**
     * Holder Item
     */
    open class Holder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

    init {
        this.mInflater = LayoutInflater.from(mContext)
    }

    /**
     * 删除底部view
     */
    fun removeFooter() {
        // Does nothing when there is no footer, which avoids a needless full refresh.
        if (mFooterView != null) {
            mFooterView = null
            notifyDataSetChanged()
        }
    }

    /**
     * Data index i sits at adapter position i + headerCount. With a header, data index 0 is
     * position 1.
     */
    val headerCount: Int
        get() = if (hasHeader()) 1 else 0

    val footerCount: Int
        get() = if (hasFooter()) 1 else 0

    val dataList: MutableList<T>
        get() = this.datas

    /**
     * Inserted rows start right after the header. With a header and a 3-item list, adapter
     * positions 1 to 3 are announced.
     */
    fun addAllFirst(list: List<T>?) {
        if (list != null && list.size != 0) {
            this.datas.addAll(0, list)
            this.notifyItemRangeInserted(headerCount + 0, list.size - 0)
        }

    }

    /**
     * 列表全部添加到最后
     *
     * @param list 添加到列表
     */
    fun addAll(list: List<T>?) {
        if (list != null && list.size != 0) {
            // With 5 existing items and a header, new items go in at data index 5 and are
            // announced from adapter position 6.
            val position = datas.size
            datas.addAll(position, list)
            notifyItemRangeInserted(position + headerCount, list.size)
        }
    }

    fun clear() {
        this.datas.clear()
        this.notifyDataSetChanged()
    }

    /**
     * position is a data index, not an adapter position. An index outside datas makes removeAt
     * throw before any notify call is sent.
     */
    fun removeAt(position: Int) {
        this.datas.removeAt(position)
        this.notifyItemRemoved(headerCount + position)
        // The rows after the removed one are rebound so that the dataPosition captured by their
        // click listeners matches their new index.
        this.notifyItemRangeChanged(headerCount + position, dataList.size - position)
    }

    fun removeItem(item: T) {
        // indexOf finds the first equal element, so with duplicates only the earliest one is
        // removed. An absent item gives -1, which is passed straight to removeAt.
        this.removeAt(this.datas.indexOf(item))
    }

    /**
     * 在指定位置插入一条数据
     *
     * @param position 指定位置
     * @param item     插入的数据
     */
    fun insertItem(position: Int, item: T) {
        // position may equal datas.size to append at the end; addItem relies on this.
        this.datas.add(position, item)
        this.notifyItemInserted(headerCount + position)
        // The following rows are rebound so that their click listeners report their shifted data
        // index.
        this.notifyItemRangeChanged(headerCount + position, dataList.size - position)
    }

    fun addFirst(item: T) {
        this.insertItem(0, item)
    }

    fun addItem(item: T?) {
        if (item == null) {
            return
        }
        // A null item is ignored; any other item is appended through insertItem at the current
        // size.
        this.insertItem(this.datas.size, item)
    }

    fun setItem(position: Int, item: T) {
        // Only this row is rebound, since no other index shifts.
        this.datas[position] = item
        this.notifyItemChanged(position + headerCount)
    }

    /**
     * 修改指定老item为指定的新item,但是缺点是O(n)的查询复杂度,因为直接一个indexOf方法,就已经遍历了整个数组
     *
     * @param oldData 老item
     * @param newData 新item
     */
    fun replaceItem(oldData: T, newData: T) {
        // Replaces only the first element equal to oldData, and shares removeItem's handling of an
        // absent item.
        this.setItem(this.datas.indexOf(oldData), newData)
    }

    /**
     * 设置点击监听器
     *
     * @param li 监听器
     */
    fun setOnItemClickListener(li: OnItemClickListener<in T>) {
        this.onItemClickListener = li
    }

    fun hasHeader(): Boolean {
        return mHeaderView != null
    }

    fun hasFooter(): Boolean {
        return mFooterView != null
    }

    /**
     * For example, with a header, a footer and 3 items the count is 5: position 0 is the header, 4
     * is the footer, and 1 to 3 are normal rows.
     */
    override fun getItemViewType(position: Int): Int {
        if (hasHeader() && position == 0) return headerType
        return if (hasFooter() && position == getItemCount() - 1) footerType else normalType
    }

    override fun getItemCount(): Int {
        var count = datas.size
        if (hasHeader()) {
            count++
        }
        if (hasFooter()) {
            count++
        }
        return count
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position);
        if (viewType == headerType) return
        if (viewType == footerType) return

        // The data index comes from the holder's layoutPosition minus the header offset, not from
        // the position argument.
        val dataPosition: Int = getDataPosition(viewHolder)
        val item = datas[dataPosition]
        this.bindItemViewHolder(viewHolder, dataPosition, item)
        if (onItemClickListener != null) {
            //不是头部布局,尾部布局
            //没有布局,默认不点击布局
            if ((viewType >= -109) && (viewType <= -105)) {
                return
            }
            // The listener is replaced on each bind and captures dataPosition and item as they
            // were at that bind. A later change that does not rebind this row leaves it reporting
            // the old index.
            viewHolder.itemView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (viewType != headerType() && viewType != footerType() && viewType != -111) {
                        onItemClickListener?.onItemClick(dataPosition, item)
                    }
                }
            })
            viewHolder.itemView?.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    if (viewType != headerType() && viewType != footerType()) {
                        // The view's screen coordinates are saved before the listener runs, so the
                        // callback can read them through positionLocation.
                        viewHolder.itemView?.getLocationOnScreen(location)
                    }
                    onItemClickListener?.onItemLongClick(dataPosition, item)
                    // Returning true consumes the long press, so no click follows it.
                    return true
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The header and footer are always the same stored view instances, each wrapped in a new
        // Holder.
        if (mHeaderView != null && viewType == NewsRecyclerAdapter.headerType) {
            return Holder(mHeaderView!!)
        }

        if (mFooterView != null && viewType == NewsRecyclerAdapter.footerType) {
            return Holder(mFooterView!!)
        }
        // All other view types, including any a subclass adds, are created by the subclass.
        return this.createItemViewHolder(parent, viewType)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        val lm = recyclerView.layoutManager
        if (lm is GridLayoutManager) {
            // In a grid, the header row spans every column, while every other row, the footer
            // included, takes one column.
            lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (getItemViewType(position) == NewsRecyclerAdapter.headerType()) lm.spanCount else 1
                }
            }

        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val p = holder.itemView.layoutParams
        if (p != null && p is StaggeredGridLayoutManager.LayoutParams) {
            val position = holder.layoutPosition
            // In a staggered grid, whatever holder sits at layout position 0 is made full width.
            // That is the header when there is one, otherwise the first data row.
            if (position == 0) {
                p.isFullSpan = true
            }
        }

    }

    /**
     * 用于点击事件回调
     */
    interface OnItemClickListener<T> {
        /**
         * 点击触发
         *
         * @param position 当前的位置
         * @param item     当前的item
         */
        fun onItemClick(position: Int, item: T)

        /**
         * 长按触发
         *
         * @param position 当前的位置
         * @param item     当前的item
         */
        fun onItemLongClick(position: Int, item: T)
    }

    /**
     * The holder must not be null, because it is unwrapped with !!. For example, with a header,
     * layoutPosition 3 maps to data index 2.
     */
    fun getDataPosition(holder: RecyclerView.ViewHolder?): Int {
        val layoutPosition = holder!!.layoutPosition
        return if (hasHeader()) layoutPosition - 1 else layoutPosition
    }
}
