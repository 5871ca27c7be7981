/*
 * Binds a list of shareable news entries into four row kinds: a single-image row, a three-image
 * row, a video row, and an empty row for entries whose description carries the activity tag.
 * getItemViewType and bindItemViewHolder each pick the kind with the same ordered checks, and the
 * binder casts the holder on that basis, so the two must stay in step. Each bound row shows a
 * payout label built by buildHashLabel from the source URL. Through hasShared, it marks entries
 * that the current user already has a share record for in the local database.
 */
package com.torromex.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.NewsRetBean.NewsListBean
import com.torromex.db.dao.NewShareRecordBeanDao
import com.torromex.ext.decryptText
import com.torromex.ext.dpToPx
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.manager.task.TaskManager
import java.text.SimpleDateFormat
import java.util.TimeZone

class ShareNewsAdapter(context: Context, mDatas: List<NewsListBean>) :
    NewsRecyclerAdapter<NewsListBean>(context, mDatas) {


    /**
     * Kept for dp-to-pixel conversion in the image loads and as the context of the blank row.
     */
    private val context: Context = context

    companion object {
        const val ACTIVITY_TAG = "#activity#"
    }

    /**
     * Row kinds used both when choosing a view type and when binding; the binder re-derives them
     * from the data rather than reading the holder's type.
     */
    private val TYPE_IMG_1 = -101
    private val TYPE_IMG_3 = -103
    private val TYPE_VIDEO = -104
    private val TYPE_ACTIVITY = -110

    override fun getItemViewType(position: Int): Int {
        // Position 0 is reserved for the header and the last position for the footer only when the
        // base class reports having one.
        if (headerCount != 0 && position == 0)
            return headerType()

        if (footerCount != 0 && position == itemCount - 1)
            return footerType()

        val newsBean = getNewsBean(position)
        // The activity tag is tested before image count and video flag, so a tagged entry with
        // three images still becomes an empty row.
        if (newsBean.description.contains(ACTIVITY_TAG))
            return TYPE_ACTIVITY

        // Three or more images take priority over the video flag, and the flag must equal the
        // string "1" exactly.
        if (datas[position - headerCount].imagesList.size >= 3)
            return TYPE_IMG_3
        else if (datas[position - headerCount].videoNews.equals("1"))
            return TYPE_VIDEO
        return TYPE_IMG_1
    }

    fun getNewsBean(position: Int): NewsListBean {
        // Shifts the adapter position by the header count: with one header, position 3 reads
        // datas[2].
        return datas[position - headerCount]
    }

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == TYPE_IMG_1) {
            val itemView1 = mInflater!!.inflate(R.layout.item_share_news_img_1, parent, false)
            return ViewHolder_1(itemView1)
        }
        if (viewType == TYPE_IMG_3) {
            val itemView3 = mInflater!!.inflate(R.layout.item_share_news_img_3, parent, false)
            return ViewHolder_3(itemView3)
        }
        if (viewType == TYPE_VIDEO) {
            val itemViewVideo = mInflater!!.inflate(R.layout.item_share_news_video, parent, false)
            return ViewHolder_video(itemViewVideo)
        }
        // An activity entry has nothing to share, so it gets an empty row.
        return Holder(View(context))
    }

    @SuppressLint("ResourceAsColor")
    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int, data: NewsListBean) {

        // Repeats the checks of getItemViewType in the same order; if the two diverge, the casts
        // below throw ClassCastException. TYPE_ACTIVITY matches no branch, so nothing is bound for
        // it.
        val viewType = if (data.description.contains(ACTIVITY_TAG))
            TYPE_ACTIVITY
        else if (data.imagesList.size >= 3)
            TYPE_IMG_3
        else if (data.videoNews.equals("1"))
            TYPE_VIDEO
        else
            TYPE_IMG_1

        if (viewType == TYPE_IMG_1) {
            val view1 = holder as ViewHolder_1


            // Visibility is set in both branches because a recycled holder may still carry the
            // state of an earlier entry.
            if (data.imagesList.isEmpty())
                view1.itemView.findViewById<ImageView>(R.id.image_type_1)!!.visibility = View.GONE
            else {
                val url = data.imagesList[0]
                view1.itemView.findViewById<ImageView>(R.id.image_type_1)!!.visibility = View.VISIBLE
                (view1.itemView.findViewById<ImageView>(R.id.image_type_1)).loadImageWithPlaceholder(
                    url.imgPath, R.drawable.image_default, false,
                    context.dpToPx(120),
                    context.dpToPx(90), false
                )
            }


            view1.itemView.findViewById<TextView>(R.id.title_type_1)!!.text = data.title
            view1.itemView.findViewById<RelativeLayout>(R.id.img_1_bg)?.setBackgroundResource(R.drawable.bg_news_press)
            view1.itemView.findViewById<TextView>(R.id.bottomDividerImgOne)?.setBackgroundColor(Color.parseColor("#e8e8e8"))
            // The amount is shown in red through HTML markup; it depends only on sourceUrl, so an
            // entry shows the same figure on every bind.
            view1.itemView.findViewById<TextView>(R.id.tagText_type1).text =  Html.fromHtml("已发放 <font color=red>${buildHashLabel(data)}</font>")

            // Shared entries show the shared badge and a title colour with a 0x60 alpha prefix, so
            // the text appears faded; others reset to solid #333333 because holders are reused.
            if (hasShared(data.sourceUrl)) {
                view1.itemView.findViewById<TextView>(R.id.isShare_type1).visibility = View.VISIBLE
                view1.itemView.findViewById<TextView>(R.id.title_type_1).setTextColor(Color.parseColor("#60343842"))
            } else {
                view1.itemView.findViewById<TextView>(R.id.isShare_type1).visibility = View.GONE
                view1.itemView.findViewById<TextView>(R.id.title_type_1)?.setTextColor(Color.parseColor("#333333"))
            }
        } else if (viewType == TYPE_VIDEO) {
            val view = holder as ViewHolder_video


            if (data.imagesList.isEmpty())
                view.itemView.findViewById<ImageView>(R.id.coverImage).visibility = View.GONE
            else {
                val url = data.imagesList[0]
                view.itemView.findViewById<ImageView>(R.id.coverImage).visibility = View.VISIBLE
                (view.itemView.findViewById<ImageView>(R.id.coverImage)).loadImageWithPlaceholder(
                    url.imgPath, R.drawable.image_default, false, 0, 0, false
                )
            }


            view.itemView.findViewById<TextView>(R.id.video_title).text = data.title
            view.itemView.findViewById<TextView>(R.id.video_title).setTextColor(Color.parseColor("#f6f6f6"))
            view.itemView.findViewById<RelativeLayout>(R.id.bg).setBackgroundColor(Color.parseColor("#ffffff"))
            view.itemView.findViewById<TextView>(R.id.bottomDividerVideo)?.setBackgroundColor(Color.parseColor("#e8e8e8"))

            if (!TextUtils.isEmpty(data.video.duration)) {
                // Duration is parsed as whole seconds and scaled to milliseconds; a non-numeric
                // string makes toLong throw NumberFormatException.
                val duration = data.video.duration.toLong() * 1000
                if (duration != 0.toLong()) {
                    val simpleDateFormat = SimpleDateFormat("mm:ss")
                    // Formatting in GMT+0 keeps the device offset out of the result: "95" gives
                    // 95000 ms, shown as "01:35". Minutes wrap at one hour, so 3700 seconds shows
                    // "01:40".
                    simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT+00:00")
                    val time = simpleDateFormat.format(duration)
                    view.itemView.findViewById<TextView>(R.id.video_duration)!!.text = time + ""
                    view.itemView.findViewById<TextView>(R.id.video_duration)!!.visibility = View.VISIBLE
                } else {
                    view.itemView.findViewById<TextView>(R.id.video_duration)!!.visibility = View.GONE
                }
            } else {
                view.itemView.findViewById<TextView>(R.id.video_duration)!!.visibility = View.GONE
            }

            view.itemView.findViewById<TextView>(R.id.tagText_video).text =  Html.fromHtml("已发放 <font color=red>${buildHashLabel(data)}</font>")
            view.itemView.findViewById<TextView>(R.id.isShare_video)?.visibility = if (hasShared(data.sourceUrl)) View.VISIBLE else View.GONE
        } else if (viewType == TYPE_IMG_3) {
            val view1 = holder as ViewHolder_3
            // This branch is reached only when at least three images exist, so indexes 0 to 2 are
            // present.
            val url = data.imagesList[0]
            (view1.itemView.findViewById<ImageView>(R.id.image_1)).loadImageWithPlaceholder(url.imgPath, R.drawable.image_default, false,
                context.dpToPx(120),
                context.dpToPx(90), false
            )
            val urlTwo = data.imagesList[1]
            (view1.itemView.findViewById<ImageView>(R.id.image_2)).loadImageWithPlaceholder(urlTwo.imgPath, R.drawable.image_default, false,
                context.dpToPx(120),
                context.dpToPx(90), false
            )

            if (data.imagesList.size == 2)
                view1.itemView.findViewById<ImageView>(R.id.image_3)!!.visibility = View.INVISIBLE
            else {
                val urlThree = data.imagesList[2]
                (view1.itemView.findViewById<ImageView>(R.id.image_3)).loadImageWithPlaceholder(urlThree.imgPath, R.drawable.image_default, false,
                    context.dpToPx(120),
                    context.dpToPx(90), false
                )
                // Restored to visible because holders are reused between entries.
                view1.itemView.findViewById<ImageView>(R.id.image_3)!!.visibility = View.VISIBLE
            }


            view1.itemView.findViewById<TextView>(R.id.title)!!.text = data.title
            view1.itemView.findViewById<RelativeLayout>(R.id.img_3_bg)?.setBackgroundResource(R.drawable.bg_news_press)
            view1.itemView.findViewById<TextView>(R.id.bottomDividerImgThree)?.setBackgroundColor(Color.parseColor("#e8e8e8"))

            view1.itemView.findViewById<TextView>(R.id.tagText_type3).text =  Html.fromHtml("已发放 <font color=red>${buildHashLabel(data)}</font>")

            if (hasShared(data.sourceUrl)) {
                view1.itemView.findViewById<TextView>(R.id.isShare_type3).visibility = View.VISIBLE
                view1.itemView.findViewById<TextView>(R.id.title)?.setTextColor(Color.parseColor("#60343842"))
            } else {
                view1.itemView.findViewById<TextView>(R.id.isShare_type3).visibility = View.GONE
                view1.itemView.findViewById<TextView>(R.id.title)?.setTextColor(Color.parseColor("#333333"))
            }
        }

    }

    private fun hasShared(url: String): Boolean {

        // Without a logged-in user the lookup is skipped and the entry counts as unshared. With
        // one, the stored URL must equal the decryptText result and the user ID must match; any
        // matching row means shared.
        TaskManager.instance.getUserInfo()?.let {
            // Throws if the database session has not been set up.
            val session = DatabaseManager.session!!
            return session.newShareRecordBeanDao.queryBuilder().where(
                session.newShareRecordBeanDao.queryBuilder().and(
                    NewShareRecordBeanDao.Properties.NewUrl.eq(decryptText(url,true)),
                    NewShareRecordBeanDao.Properties.UserId.eq(it.userID)
                )
            ).build().list().isNotEmpty()
        }

        return false
    }

    inner class ViewHolder_1(view: View) : Holder(view)

    inner class ViewHolder_video(view: View) : Holder(view)

    inner class ViewHolder_3(view: View) : Holder(view)

    // Derives the displayed amount from the hash of the source URL
    private fun buildHashLabel(bean: NewsListBean): String{
        /**
         * hashCode can be negative, so the string may start with '-'. Above six characters only
         * the last five are kept, so "-123456789" becomes "56789". Six or fewer characters stay
         * whole, so "123456" is unchanged and "-12345" keeps its sign.
         */
        var hash = bean.sourceUrl.hashCode().toString()
        if(hash.length > 6){
            hash = hash.substring(hash.length -5 ,hash.length)
        }

        /**
         * A leading zero is replaced by 1, so "05678" becomes "15678". Int.toString always yields
         * at least one character, so indexing the first is safe from an empty string.
         */
        if (hash[0]=='0'){
            hash = "1"+hash.substring(1,hash.length)
        }

        return hash+"元"
    }

}
