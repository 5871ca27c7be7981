/*
 * Turns a list of NewsAdListBean items into rows of a news feed for a RecyclerView, on top of the
 * NewsRecyclerAdapter base class. getItemViewType picks a row type from marker strings, inner-ad
 * status, image count and the video flag. createItemViewHolder inflates the matching layout into a
 * holder class. bindItemViewHolder fills only the plain news rows and activity rows, and dims
 * titles already in the seen-news table. Activity rows split their text from the title and, once
 * logged in, add a progress line built from TaskManager or stored preferences.
 */
package com.torromex.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.logging.logD
import com.torromex.R
import com.torromex.constant.Enums
import com.torromex.data.enums.AdType
import com.torromex.data.enums.NewsActivityType
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.NewsAdListBean
import com.torromex.db.dao.SeenNewsBeanDao
import com.torromex.ext.dpToPx
import com.torromex.ext.isInnerAd
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.manager.AppPrefs
import com.torromex.manager.task.TaskManager
import kotlinx.android.synthetic.main.item_news_activity.view.*
import kotlinx.android.synthetic.main.item_news_img_1.view.*
import kotlinx.android.synthetic.main.item_news_video.view.*
import java.text.SimpleDateFormat
import java.util.TimeZone

class NewsAdapter(mContext: Context, mDatas: List<NewsAdListBean>) : NewsRecyclerAdapter<NewsAdListBean>(mContext, mDatas) {
    /**
     * Kept so that binding can read string resources and convert dp sizes for image loading.
     */
    private val context: Context = mContext;
    private var adClickListener: OnAdClickListener<in NewsAdListBean>? = null;
    /**
     * -1 means not loaded yet. The first INVITE row bound reads the stored friend count once and
     * keeps it for the life of this adapter, so later changes to the stored value are not shown.
     */
    private var inviteCount = -1;
    override fun getItemViewType(position: Int): Int {
        // Header and footer slots come first and are only used when the base class reports a
        // nonzero count. With one header and one footer over 5 items, position 0 is the header and
        // position 6 is the footer.
        if (headerCount != 0 && position == 0) {
            return NewsRecyclerAdapter.headerType()
        }
        if (footerCount != 0 && position == itemCount - 1) {
            return NewsRecyclerAdapter.footerType()
        }
        val item = getItem(position);
        // The marker must equal the whole title, which marks a placeholder row for the empty page.
        if (item.title == EMPTY_TAG) {
            return TYPE_EMPTY
        }
        if (item.isInnerAd())
            return getItemAdType(item)
        // Order matters: the activity prefix wins over image count, and image count wins over the
        // video flag. So an item with videoNews "1" and 3 images becomes TYPE_IMG_3.
        // bindItemViewHolder repeats this order, and its holder casts depend on it matching.
        return when {
            item.description.startsWith(ACTIVITY_TAG) -> {
                TYPE_ACTIVITY
            }
            item.imagesList.size >= 3 -> {
                TYPE_IMG_3
            }
            item.videoNews=="1" -> {
                TYPE_VIDEO
            }
            else -> TYPE_IMG_1
        }
    }

    fun getItem(position: Int): NewsAdListBean {
        // Shifts past the header. With headerCount 1, position 1 reads datas[0].
        return datas[(position - headerCount)];
    }

    /**
     * For inner ads the title holds an AdType key. All three GDT keys share one express layout,
     * and any key not listed falls back to the small-picture normal layout.
     */
    private fun getItemAdType(item: NewsAdListBean): Int {
        logD(this, "getItemAdType", "getItemAdType:${item.title}")
        return when (item.title) {
            AdType.TT_BIGPIC.key -> {
                TYPE_AD_BIGPIC
            }
            AdType.TT_MULPIC.key -> {
                TYPE_AD_MULPIC
            }
            AdType.TT_VIDEO.key -> {
                TYPE_AD_VIDEO
            }
            AdType.TT_NORMAL.key -> {
                TYPE_AD_NORMAL
            }
            AdType.GDT_NORMAL.key -> {
                TYPE_AD_GDT
            }
            AdType.GDT_BIGPIC.key -> {
                TYPE_AD_GDT
            }
            AdType.GDT_MULPIC.key -> {
                TYPE_AD_GDT
            }
            else -> TYPE_AD_NORMAL
        }
    }

    override fun createItemViewHolder(group: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // mInflater comes from the base class. Inflating with attachToRoot false leaves attaching
        // the row to RecyclerView, and any view type not listed here throws NullPointerException.
        return when (viewType) {
            TYPE_EMPTY -> {
                val view = mInflater!!.inflate(R.layout.view_news_empty_page, group, false);
                ViewHolder_empty(view)
            }
            TYPE_ACTIVITY -> {
                val view = mInflater!!.inflate(R.layout.item_news_activity, group, false);
                ViewHolder_Activity(view)
            }
            TYPE_AD_GDT -> {
                val view = mInflater!!.inflate(R.layout.item_express_ad, group, false);
                ViewHolder_AD_VIEW(view)
            }
            TYPE_AD_VIDEO -> {
                val view = mInflater!!.inflate(R.layout.listitem_ad_large_video, group, false);
                ViewHolder_AD_VIDEO(view)
            }
            TYPE_AD_BIGPIC -> {
                val view = mInflater!!.inflate(R.layout.listitem_ad_large_pic, group, false);
                ViewHolder_AD_BIGPIC(view)
            }
            TYPE_AD_MULPIC -> {
                val view = mInflater!!.inflate(R.layout.listitem_ad_group_pic, group, false);
                ViewHolder_AD_MULPIC(view)
            }
            TYPE_AD_NORMAL -> {
                val view = mInflater!!.inflate(R.layout.listitem_ad_small_pic, group, false);
                ViewHolder_AD_NORMAL(view)
            }
            TYPE_VIDEO -> {
                val view = mInflater!!.inflate(R.layout.item_news_video, group, false);
                ViewHolder_video(view)
            }
            TYPE_IMG_3 -> {
                val view = mInflater!!.inflate(R.layout.item_news_img_3, group, false);
                ViewHolder_3(view)
            }
            TYPE_IMG_1 -> {
                val view = mInflater!!.inflate(R.layout.item_news_img_1, group, false);
                ViewHolder_1(view)
            }
            else -> {
                throw NullPointerException()
            }
        };
    }

    @SuppressLint("ResourceAsColor")
    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int, bindData: NewsAdListBean) {
        logD(this, "NewsRecyclerAdapter", "onBindViewHolder:$position")
        // Empty-page and inner-ad rows get no data here and keep whatever their inflated layout
        // shows.
        if (bindData.title == EMPTY_TAG)
            return
        if (bindData.isInnerAd()) {
            return
        }

        // Each bind runs a synchronous query for seen rows with the same title. Any match counts
        // as seen, so two items with identical titles share the dimmed state.
        val session = DatabaseManager.getSession()!!
        val newsseen = session.seenNewsBeanDao.queryBuilder().where(SeenNewsBeanDao.Properties.Title.eq(bindData.title)).list()
        val isSeen = if (newsseen.size > 0) 1 else 0
        // The type is worked out again from the data, not read from the holder. This copy must
        // keep the order used in getItemViewType, or the casts below would meet the wrong holder
        // class.
        val type= when
        {
            bindData.description.startsWith(ACTIVITY_TAG) -> {
                TYPE_ACTIVITY
            }
            bindData.imagesList.size >= 3 -> {
                TYPE_IMG_3
            }
            bindData.videoNews=="1" -> {
                TYPE_VIDEO
            }
            else -> TYPE_IMG_1
        }
        when (type) {
            TYPE_ACTIVITY -> {
                bindActivity(holder, bindData)
            }
            TYPE_IMG_1 -> {
                val myholder = holder as ViewHolder_1
                // With no images the thumbnail is hidden. Otherwise only the first image is
                // loaded, at a fixed 120×90 dp target.
                if (bindData.imagesList.isEmpty()) {
                    myholder.itemView.image_type_1.visibility = View.GONE
                } else {
                    myholder.itemView.image_type_1.visibility = View.VISIBLE
                    myholder.itemView.image_type_1.loadImageWithPlaceholder(bindData.imagesList[0].imgPath, R.drawable.image_default, width = context.dpToPx(120), height = context.dpToPx(90))
                }
                myholder.itemView.title_type_1.text = bindData.title
                // Background, title colour and divider colour are set on every bind, because
                // holders are recycled and would otherwise keep the previous row's seen or unseen
                // colour.
                myholder?.itemView?.findViewById<RelativeLayout>(R.id.img_1_bg)?.setBackgroundResource(R.drawable.bg_news_press)
                if (isSeen != 0)
                    myholder.itemView.findViewById<TextView>(R.id.title_type_1).setTextColor(Color.parseColor("#60343842"))
                else
                    myholder?.itemView?.findViewById<TextView>(R.id.title_type_1)?.setTextColor(Color.parseColor("#333333"))
                myholder?.itemView?.findViewById<TextView>(R.id.source_type_1)?.setTextColor(Color.parseColor("#40343842"))
                myholder?.itemView?.findViewById<TextView>(R.id.bottomDividerImgOne)?.setBackgroundColor(Color.parseColor("#e8e8e8"))
                // Only one tag is shown, chosen in priority order hot, then the video flag, then
                // recommend. An item with both hotNews and recommondNews set to "1" shows the hot
                // tag.
                if (bindData.hotNews != null && bindData.hotNews == "1") {
                    myholder.itemView.tagText_type_1.text = context.resources.getString(R.string.hot)
                    myholder.itemView.tagText_type_1.visibility = View.VISIBLE
                } else if (bindData.videoNews != null && bindData.videoNews == "1") {
                    myholder.itemView.tagText_type_1.text = context.resources.getString(R.string.ad)
                    myholder.itemView.tagText_type_1.visibility = View.VISIBLE
                } else if (bindData.recommondNews != null && bindData.recommondNews == "1") {
                    myholder.itemView.tagText_type_1.text = context.resources.getString(R.string.recommend)
                    myholder.itemView.tagText_type_1.visibility = View.VISIBLE
                } else {
                    // The tag is hidden explicitly so a recycled view does not keep a tag from an
                    // earlier item.
                    myholder.itemView.tagText_type_1.visibility = View.GONE
                }
                myholder.itemView.source_type_1.text = bindData.source
            }
            TYPE_IMG_3 -> {
                val myholder2 = holder as ViewHolder_3
                // This row type is only chosen when at least three images exist, so indexes 0 to 2
                // are present here.
                myholder2.itemView.findViewById<ImageView>(R.id.image_1).loadImageWithPlaceholder(bindData.imagesList[0].imgPath, R.drawable.image_default, width = context.dpToPx(120), height = context.dpToPx(90))
                myholder2.itemView.findViewById<ImageView>(R.id.image_2).loadImageWithPlaceholder(bindData.imagesList[1].imgPath, R.drawable.image_default, width = context.dpToPx(120), height = context.dpToPx(90))
                if (bindData.imagesList.size == 2) {
                    myholder2.itemView.findViewById<ImageView>(R.id.image_3).visibility = View.INVISIBLE
                } else {
                    myholder2.itemView.findViewById<ImageView>(R.id.image_3).loadImageWithPlaceholder(bindData.imagesList[2].imgPath, R.drawable.image_default, width = context.dpToPx(120), height = context.dpToPx(90))
                    myholder2.itemView.findViewById<ImageView>(R.id.image_3).visibility = View.VISIBLE
                }
                myholder2.itemView.findViewById<TextView>(R.id.title).text = bindData.title
                // Same reset of background and colours as the single-image row, for the same
                // recycling reason.
                myholder2?.itemView?.findViewById<RelativeLayout>(R.id.img_3_bg)?.setBackgroundResource(R.drawable.bg_news_press)
                if (isSeen != 0)
                    myholder2?.itemView?.findViewById<TextView>(R.id.title)?.setTextColor(Color.parseColor("#60343842"))
                else
                    myholder2?.itemView?.findViewById<TextView>(R.id.title)?.setTextColor(Color.parseColor("#333333"))

                myholder2?.itemView?.findViewById<TextView>(R.id.source)?.setTextColor(Color.parseColor("#40343842"))
                myholder2?.itemView?.findViewById<TextView>(R.id.bottomDividerImgThree)?.setBackgroundColor(Color.parseColor("#e8e8e8"))
                // Same tag priority as the single-image row: hot, then video flag, then recommend.
                if ((bindData.hotNews != null) && (bindData.hotNews == "1")) {
                    myholder2.itemView.findViewById<TextView>(R.id.tagText).setText(context.resources.getString(R.string.hot))
                    myholder2.itemView.findViewById<TextView>(R.id.tagText).visibility = View.VISIBLE
                } else if (bindData.videoNews != null && bindData.videoNews == "1") {
                    myholder2.itemView.findViewById<TextView>(R.id.tagText).setText(context.resources.getString(R.string.ad))
                    myholder2.itemView.findViewById<TextView>(R.id.tagText).visibility = View.VISIBLE
                } else if (bindData.recommondNews != null && bindData.recommondNews == "1") {
                    myholder2.itemView.findViewById<TextView>(R.id.tagText).setText(context.resources.getString(R.string.recommend))
                    myholder2.itemView.findViewById<TextView>(R.id.tagText).visibility = View.VISIBLE
                } else {
                    myholder2.itemView.findViewById<TextView>(R.id.tagText).visibility = View.GONE
                }
                myholder2.itemView.findViewById<TextView>(R.id.source).text = bindData.source
            }
            TYPE_VIDEO -> {
                val myholder3 = holder as ViewHolder_video

                if (bindData.imagesList.isEmpty()) {
                    myholder3.itemView.coverImage.visibility = View.GONE
                } else {
                    myholder3.itemView.coverImage.visibility = View.VISIBLE
                    // Unlike the thumbnail rows, the cover is loaded without a size override.
                    myholder3.itemView.coverImage.loadImageWithPlaceholder(bindData.imagesList[0].imgPath, R.drawable.image_default)
                }
                myholder3.itemView.video_title.text = bindData.title
                myholder3.itemView.sourceName.text = bindData.source
                myholder3.itemView.findViewById<TextView>(R.id.video_title).setTextColor(Color.parseColor("#f6f6f6"))
                myholder3?.itemView?.let {
                    it?.findViewById<TextView>(R.id.sourceName)?.setTextColor(Color.parseColor("#40343842"))
                }
                myholder3.itemView.findViewById<RelativeLayout>(R.id.bg).setBackgroundColor(Color.parseColor("#ffffff"))
                myholder3?.itemView?.let {
                    it?.findViewById<TextView>(R.id.bottomDividerVideo)?.setBackgroundColor(Color.parseColor("#e8e8e8"))
                }
                // The duration string is whole seconds. It is turned into milliseconds and
                // formatted as mm:ss in GMT so the device offset is not added. For example "125"
                // gives 125000 ms and shows "02:05". Only minutes within the hour appear, so
                // "3725" also shows "02:05". A non-numeric string makes toLong throw
                // NumberFormatException.
                if (!bindData.video.duration.isNullOrEmpty()) {
                    val format = SimpleDateFormat("mm:ss")
                    format.timeZone = TimeZone.getTimeZone("GMT+00:00")

                    val duration = bindData.video.duration.toLong() * 1000
                    // A zero duration hides the label instead of showing "00:00".
                    if (duration != 0L) {
                        val time = format.format(duration)
                        myholder3.itemView.video_duration.text = "" + time
                        myholder3.itemView.video_duration.visibility = View.VISIBLE
                    } else
                        myholder3.itemView.video_duration.visibility = View.GONE
                } else
                    myholder3.itemView.video_duration.visibility = View.GONE
            }
        }
    }

    //活动
    private fun bindActivity(holder: RecyclerView.ViewHolder?, itemData: NewsAdListBean) {
        // The title is pipe-separated: the first segment is the heading, the second the subtitle,
        // and an optional third a default prefix for the progress line. With fewer than two
        // segments the method returns before touching any view.
        val title = itemData.title.split("|")
        if (title.size < 2)// 活动样式至少包含2段(以|分隔)
            return
        val myholder4 = holder as ViewHolder_Activity
        myholder4.itemView.activity_title.text = title[0]
        myholder4.itemView.activity_image.loadImageWithPlaceholder(itemData.imagesList[0].imgPath, R.drawable.image_default)
        // Fetched before the login check. It is only read in the VIDEO case.
        val taskinfo = TaskManager.getRunning()
        myholder4.itemView.activity_subtitle.text = title[1]
        // An empty login token is treated as logged out, so the progress line is hidden and
        // nothing more is bound.
        if (AppPrefs.instance.loginToken.isEmpty()) {//未登录
            myholder4.itemView.activity_schedule.visibility = View.GONE
            return
        }
        //已登录开启line3
        myholder4.itemView.activity_schedule.visibility = View.VISIBLE
        var pre = ""
        var mid = ""
        // The third title segment is a fallback prefix. The VIDEO, GAME and INVITE descriptions
        // replace it, and any other description keeps it with an empty highlighted part.
        if (title.size >= 3) {
            pre = title[2] + " "
        }
        when (itemData.description) {
            NewsActivityType.VIDEO.type -> {
                // Shows watched progress as current over maximum completions of the AD_VIDEO task,
                // for example "3/10".
                val adVideoInfo = taskinfo.getTaskInfo(Enums.TaskType.AD_VIDEO)
                pre = "视频奖励  "
                mid = "已观看" + adVideoInfo.curCompleteNum + "/" + adVideoInfo.maxCompleteNum
            }
            NewsActivityType.GAME.type -> {
                pre = "好玩又赚钱"
            }
            NewsActivityType.INVITE.type -> {//邀请
                if (inviteCount == -1)
                    // Read from preferences only while the cache is still -1. A missing key gives
                    // 0.
                    inviteCount = AppPrefs.instance.getLabelInt("key_friendsCount", 0)
                pre = "已邀请 "
                mid = inviteCount.toString() + "位好友"
            }
        }
        val ssb = SpannableString(pre + mid)
        // Only the mid part is coloured, from pre.length to the end. With pre "已邀请 " (4 chars) and
        // mid "3位好友" (4 chars), characters 4 to 8 turn orange. When mid is empty the span has zero
        // length and nothing is coloured.
        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#fa6400")), pre.length, pre.length + mid.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        myholder4.itemView.activity_schedule.text = ssb
    }



    /**
     * These holders carry no fields. They are separate classes so the casts in bindItemViewHolder
     * check that each layout matches its row type, and views are looked up through synthetic
     * properties or findViewById.
     */
    inner class ViewHolder_empty(view: View) : NewsRecyclerAdapter.Holder(view);
    inner class ViewHolder_1(view: View) : NewsRecyclerAdapter.Holder(view);
    inner class ViewHolder_3(view: View) : NewsRecyclerAdapter.Holder(view);
    inner class ViewHolder_video(view: View) : NewsRecyclerAdapter.Holder(view);
    inner class ViewHolder_Activity(view: View) : NewsRecyclerAdapter.Holder(view);
    inner class ViewHolder_AD_NORMAL(view: View) : NewsRecyclerAdapter.Holder(view);
    inner class ViewHolder_AD_MULPIC(view: View) : NewsRecyclerAdapter.Holder(view);
    inner class ViewHolder_AD_BIGPIC(view: View) : NewsRecyclerAdapter.Holder(view);
    inner class ViewHolder_AD_VIDEO(view: View) : NewsRecyclerAdapter.Holder(view);
    inner class ViewHolder_AD_VIEW(view: View) : NewsRecyclerAdapter.Holder(view);

    /**
     * Replaces any listener set before. Only one listener is held at a time.
     */
    fun setAdClickListener(adLi: OnAdClickListener<in NewsAdListBean>) {
        this.adClickListener = adLi;
    }
    /**
     * Callback for ad clicks, given the adapter position and the item. The `in` projection on the
     * field lets a listener for a supertype of NewsAdListBean be set.
     */
    interface OnAdClickListener<T> {
        fun onAdClick(position: Int, item: T);
    };

    companion object {
        /**
         * Row type ids are negative and distinct from each other, and both create and bind switch
         * on them.
         */
        const val TYPE_IMG_1 = -101;
        const val TYPE_IMG_3 = -103;
        const val TYPE_VIDEO = -104;
        const val TYPE_AD_NORMAL = -105;
        const val TYPE_AD_MULPIC = -106;
        const val TYPE_AD_BIGPIC = -107;
        const val TYPE_AD_VIDEO = -108;
        const val TYPE_AD_GDT = -109;
        const val TYPE_ACTIVITY = -110;
        const val TYPE_EMPTY = -111;
        /**
         * Marks an activity row when the description starts with it. bindActivity then compares
         * the whole description against NewsActivityType values.
         */
        const val ACTIVITY_TAG = "#activity#"
        /**
         * Compared against the whole title to spot the empty-page placeholder row.
         */
        const val EMPTY_TAG = "#emptyTag#"
    }
}
