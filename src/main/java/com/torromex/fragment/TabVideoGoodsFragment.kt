/*
 * Shows the user's locally stored video favourites as a three-column grid, reading the database
 * newest-first in pages of pageSum rows. Each page of stored rows becomes a JSON array of
 * ownerId/source/pid objects sent through CollectPresenter, which answers through getDatasSuc or
 * getDatasFail to fill the list or roll it back. The request flag and mIndex are shared by
 * initData, the load-more listener and those callbacks: request blocks a second query while one is
 * pending, and mIndex counts loaded pages, with 1 meaning replace rather than append. initView
 * must run before initData, which does nothing while mDao is null.
 */
package com.torromex.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.activity.DouVideoPlayerActivity
import com.torromex.activity.GoodsCollectionActivity
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.constant.Enums
import com.torromex.data.TbkForward
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.VideoCollectBean
import com.torromex.db.dao.VideoCollectBeanDao
import com.torromex.ext.dpToPx
import com.torromex.ext.getScreenWidth
import com.torromex.ext.getUserInfo
import com.torromex.ext.toHttpUrl
import com.torromex.manager.HomeVideoDataManager
import com.torromex.presenter.CollectPresenter
import com.torromex.presenter.contract.CollectContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.ToBrowserFragmentEvent
import com.torromex.utils.NavBarUtils
import com.torromex.widget.customview.GridItemDecoration
import com.torromex.widget.customview.SwipeItemLayout
import net.wtking.db.ext.DaoUtils
import org.json.JSONArray
import org.json.JSONObject

class TabVideoGoodsFragment() : TabCollectFragment(), CollectContract.CollectVideoView {

    private var mView: View? = null

    /**
     * Parsed from the user's mobilePhone in initView and sent with every request; it stays 0 when
     * there is no user info.
     */
    private var mPhone: Long = 0

    private var mPresenter: CollectPresenter? = null

    /**
     * The adapter is built from this value in initView; dataReplace reassigns it to each filtered
     * response.
     */
    private var mGoodsList: List<TbkForward> = ArrayList()

    private var mVideoCollectAdapter: VideoCollectAdapter? = null

    /**
     * Count of pages requested so far; load-more reads rows from offset pageSum * mIndex, so with
     * 18 rows per page and mIndex 1 it asks for rows 18 to 35.
     */
    private var mIndex = 1

    private var mDao: VideoCollectBeanDao? = null

    /**
     * True from the moment a request is sent until getDatasSuc or getDatasFail resets it.
     */
    private var request = false

    companion object {
        /**
         * Rows per database page and per server request; only this class can change it.
         */
        var pageSum = 18
            private set
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated once and reused, so before returning it is detached from any
        // earlier parent, since a view can have only one parent.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_video_goods_collection, null)
        }

        (mView!!.parent as? ViewGroup)?.removeView(mView)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    /**
     * 数据库分页加载
     */
    private fun initData() {
        // With no DAO (no database session, or initView returned early) nothing is loaded.
        val dao = mDao ?: return

        val query = DaoUtils.queryBuilder(dao)
            .orderDesc(VideoCollectBeanDao.Properties.AddTime).limit(pageSum).build()
        val datas = query.list()
        // An empty table clears the list, shows the empty box and hides loading without calling
        // the presenter.
        if (datas == null || datas.isEmpty()) {
            mVideoCollectAdapter?.clear()
            view!!.findViewById<LinearLayout>(R.id.emptyBox).visibility = View.VISIBLE
            (activity as? GoodsCollectionActivity)?.hideLoading()
        } else {
            // Resetting to page 1 makes the response replace the list; onViewCreated and onResume
            // both land here, and the second call is dropped by the request flag while the first
            // is pending.
            mIndex = 1
            requestData(datas)
        }

    }

    /**
     * 请求数据逻辑
     */
    private fun requestData(goodsList: List<VideoCollectBean>) {
        // Only one presenter request may be in flight; later calls are ignored, not queued.
        if (request) return
        request = true

        (activity as? GoodsCollectionActivity)?.showLoading()
        val parame = getReqParame(goodsList)
        mPresenter?.getDatas(parame, mPhone, video = true)
    }

    /**
     * Builds one object per stored row, in query order.
     */
    private fun getReqParame(datas: List<VideoCollectBean>): JSONArray {
        val jsonArray = JSONArray()
        datas.forEach {
            jsonArray.put(JSONObject().apply {
                put("ownerId", it.ProductId)
                put("source", it.source)
                put("pid", it.pid)
            })
        }
        return jsonArray
    }

    private fun initView() {
        // Returning here leaves mPresenter and mDao unset, so later initData calls do nothing.
        if (!NavBarUtils.isAlive(this)) return

        getUserInfo()?.let {
            // toLong throws NumberFormatException if the stored number is not purely numeric.
            mPhone = it.mobilePhone.toLong()
        }

        mPresenter = CollectPresenter(this)
        view!!.findViewById<SmartRefreshLayout>(R.id.loadMoreLayout).setEnableRefresh(true)
        view!!.findViewById<TextView>(R.id.goViewGoods).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Posts an event asking the main screen to switch to the Circle tab, then closes
                // this host activity.
                RxBus.post(ToBrowserFragmentEvent(Enums.MainFragmentType.Circle))
                activity?.finish()
            }

        })

        view!!.findViewById<RecyclerView>(R.id.mGoodsRv).layoutManager =
            GridLayoutManager(activity, 3)
        // Because the view is reused, initView can run again on the same RecyclerView; decoration
        // and touch listener are added only on the first run so they do not stack, while layout
        // manager and adapter are simply replaced.
        val firstSetup = view!!.findViewById<RecyclerView>(R.id.mGoodsRv).itemDecorationCount == 0
        if (firstSetup) view!!.findViewById<RecyclerView>(R.id.mGoodsRv).addItemDecoration(
            GridItemDecoration(
                3,
                DensityUtil.dp2px(2f),
                DensityUtil.dp2px(2f),
                false,
                false
            )
        )
        // Null when the fragment has no activity.
        mVideoCollectAdapter = activity?.let { VideoCollectAdapter(it, mGoodsList) }
        view!!.findViewById<RecyclerView>(R.id.mGoodsRv).adapter = mVideoCollectAdapter
        if (firstSetup) view!!.findViewById<RecyclerView>(R.id.mGoodsRv).addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(
            activity
        ))

        // Without a database session, the load-more, refresh and item-click listeners are never
        // registered.
        val videoInfoBeanDao = DatabaseManager.session?.videoCollectBeanDao ?: return
        this.mDao = videoInfoBeanDao

        view!!.findViewById<SmartRefreshLayout>(R.id.loadMoreLayout).setOnLoadMoreListener(
            object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    mDao?.let {
                        // Example: after the first page mIndex is 1, so this reads 18 rows from
                        // offset 18; on success mIndex becomes 2 and the next call starts at
                        // offset 36.
                        val moreDatas = DaoUtils.queryBuilder(it).orderDesc(VideoCollectBeanDao.Properties.AddTime).offset(pageSum * mIndex).limit(pageSum).build().list()
                        if (moreDatas == null || moreDatas.isEmpty()) {
                            // No further rows: the load-more indicator is closed with a failed
                            // result.
                            view!!.findViewById<SmartRefreshLayout>(R.id.loadMoreLayout).finishLoadMore(false)
                        } else {
                            // A pending request skips this load without moving the page counter.
                            if (request) return@let
                            // Advanced before the response arrives; getDatasFail steps it back so
                            // the same offset is asked again.
                            mIndex++
                            requestData(moreDatas)
                        }
                    }
                }

            }
        )

        view!!.findViewById<SmartRefreshLayout>(R.id.loadMoreLayout)?.setOnRefreshListener(
            object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // Pull-to-refresh only closes its indicator; reloading happens through
                    // startRefrash and onResume.
                    view!!.findViewById<SmartRefreshLayout>(R.id.loadMoreLayout).finishRefresh()
                }

            }
        )

        mVideoCollectAdapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<TbkForward> {
            override fun onItemClick(position: Int, data: TbkForward) {
                handleClick(position, data)
            }

            override fun onItemLongClick(position: Int, data: TbkForward) {
                handleLongClick(position, data)
            }

            private fun handleClick(position: Int, data: TbkForward) {
                activity?.let {
                    // The player opens at the tapped video, within every video the list shows.
                    val videoList = ArrayList(mVideoCollectAdapter?.datas ?: listOf(data))
                    DouVideoPlayerActivity.start(it, videoList, position, -1, -1, DouVideoPlayerActivity.DOUBEAN_DEFAULT)
                }
            }

            private fun handleLongClick(position: Int, data: TbkForward) {

            }

        })
    }

    /**
     * Reloads the first page from the database.
     */
    override fun startRefrash() {
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    class VideoCollectAdapter(private val mContext: Context, mDatas: List<TbkForward>) :
        CommonRecyclerAdapter<TbkForward>(mContext, mDatas) {

        override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            // mInflater comes from CommonRecyclerAdapter.
            val itemView = mInflater!!.inflate(R.layout.item_video_collection_gooods, parent, false)
            return ViewHolder(itemView)
        }

        override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, data: TbkForward) {
            bindItem(holder, position, data)
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            val image = holder.itemView.findViewById<ImageView>(R.id.imgCover)
            image?.let {
                // Cancels the cell's Glide request on recycling so a late image is not delivered
                // to a reused cell.
                com.bumptech.glide.Glide.with(it.context).clear(it)
            }
            super.onViewRecycled(holder)
        }

        inner class ViewHolder(view: View) : CommonRecyclerAdapter.Holder(view) {

        }

        private fun bindItem(holder: RecyclerView.ViewHolder?, position: Int, data: TbkForward?) {
            holder?.let {
                val imageView = it.itemView.findViewById<ImageView>(R.id.imgCover)
                val content = data ?: return@let
                imageView?.run {
                    // Width is a third of the screen less 2dp, height 1.77 times that; on a 1080px
                    // screen at density 3, (1080 - 6) / 3 = 358 wide and 358 * 1.77 = 633.66,
                    // truncated to 633 high.
                    layoutParams = RelativeLayout.LayoutParams((mContext.getScreenWidth() - mContext.dpToPx(2)) / 3, (((mContext.getScreenWidth() - mContext.dpToPx(2)) / 3) * 1.77).toInt())
                    // Landscape covers are fitted whole; missing dimensions count as 0, so they
                    // compare equal and get CENTER_CROP.
                    scaleType = if ((content.zhiboPicWidth ?: 0) > (content.zhiboPicHeight ?: 0)) {
                        ImageView.ScaleType.FIT_CENTER
                    } else {
                        ImageView.ScaleType.CENTER_CROP
                    }
                    // Stays empty when the item has no video cover.
                    var imgUrl = ""
                    if (content.extendInfo?.douHuoExtendBo?.douHuoVideoCover?.isNotEmpty() == true){
                        imgUrl =  content.extendInfo?.douHuoExtendBo?.douHuoVideoCover ?:""
                    }
                    // The URL of this bind is stored on the view so the async result can check the
                    // cell still shows the same item.
                    setTag(R.id.picture,imgUrl )

                    val bgProduct = R.color.bg_product
                    // The background colour is shown at once while the cover loads.
                    var imageBitmap = ActivityCompat.getDrawable(mContext, bgProduct)
                    setImageDrawable(imageBitmap)

                    val options = com.bumptech.glide.request.RequestOptions().apply {
                        diskCacheStrategy(DiskCacheStrategy.ALL)
                        dontAnimate()
                        placeholder(bgProduct).error(bgProduct)
                    }
                    try {
                        com.bumptech.glide.Glide.with(mContext)
                            .asBitmap()
                            .load(imgUrl.toHttpUrl())
                            .apply(options)
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    LogUtils.log(this, "VideoCollectAdapter", "errorDrawable")
                                }

                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    // item 被复用后地址已变时不再设置图片
                                    if (getTag(R.id.picture) as String == imgUrl) {
                                        setImageBitmap(resource)
                                    }
                                }
                            })
                    } catch (e: Exception) {
                        // If starting the load throws, the cell falls back to the background
                        // colour.
                        imageBitmap = ActivityCompat.getDrawable(mContext, bgProduct)
                        setImageDrawable(imageBitmap)
                    }
                }
            }
        }
    }


    override fun getDatasFail(status: String, msg: String) {
        if (!NavBarUtils.isAlive(this)) return

        request = false
        // Undoes the increment made by load-more so the failed page is asked again; page 1 is
        // never stepped below.
        if (mIndex > 1) mIndex--
        view!!.findViewById<SmartRefreshLayout>(R.id.loadMoreLayout).finishLoadMore()
        view!!.findViewById<SmartRefreshLayout>(R.id.loadMoreLayout).finishRefresh()
        (activity as? GoodsCollectionActivity)?.hideLoading()

    }

    override fun getDatasSuc(data: List<TbkForward>) {
        if (!NavBarUtils.isAlive(this)) return

        request = false
        view!!.findViewById<SmartRefreshLayout>(R.id.loadMoreLayout).finishLoadMore()
        view!!.findViewById<SmartRefreshLayout>(R.id.loadMoreLayout).finishRefresh()
        (activity as? GoodsCollectionActivity)?.hideLoading()

        // Filtered items are what the list shows, so a page can hold fewer than pageSum entries.
        val replaceData = dataReplace(data)
        // On the first page an empty result shows the empty box but leaves the current list as it
        // is; a non-empty result clears the list and replaces it.
        if (mIndex == 1) {
            if (replaceData.isEmpty()) {
                view!!.findViewById<LinearLayout>(R.id.emptyBox).visibility = View.VISIBLE
            } else {
                view!!.findViewById<LinearLayout>(R.id.emptyBox).visibility = View.GONE
                mVideoCollectAdapter?.clear()
                mVideoCollectAdapter?.addNewDatas(replaceData)
            }
        } else {
            // Later pages are appended after what is shown.
            mVideoCollectAdapter?.addMoreDatas(replaceData)
        }

    }

    /**
     * 过滤异常数据
     */
    private fun dataReplace(data: List<TbkForward>): List<TbkForward> {
        // Items whose shortTitle is null or empty are dropped.
        mGoodsList = data.filter {
            !it.shortTitle.isNullOrEmpty()
        }
        return mGoodsList
    }
}
