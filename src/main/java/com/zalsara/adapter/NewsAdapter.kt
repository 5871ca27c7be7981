/*
 * Shows news entries in a RecyclerView with two row layouts, chosen by how many images an entry
 * has. Three or more images get the three-image row; fewer get the one-image row, which hides its
 * picture when there are none. getItemViewType picks the type and onCreate inflates the matching
 * layout and holder. onBind repeats the same image-count test to cast the holder and fill in
 * images, title, tag and source.
 */
package com.zalsara.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zalsara.R
import com.zalsara.adapter.base.CommonRecyclerAdapter
import com.zalsara.util.AppUtils
import com.zalsara.util.ImageLoader
import com.zalsara.db.bean.NewsRetBean

class NewsAdapter(private val mContext: Context,
                  mDatas: MutableList<NewsRetBean.NewsListBean>) : CommonRecyclerAdapter<NewsRetBean.NewsListBean>(mContext, mDatas) {
    /**
     * Private view-type codes compared in onCreate and onBind, and returned beside the header and
     * footer types, so they must not equal those.
     */
    private val TYPE_IMAGE_1 = -101
    private val TYPE_IMAGE_3 = -103


    /**
     * The header wins at position 0 and the footer at the last position, and other positions are
     * shifted by headerCount() to index datas. Example: one header, one footer, itemCount 5:
     * position 0 is the header, 4 is the footer, and 2 reads datas[1], giving TYPE_IMAGE_3 for 3+
     * images and TYPE_IMAGE_1 otherwise, including 0.
     */
    override fun getItemViewType(position: Int): Int {
        if (headerCount() != 0 && position == 0) {
            return CommonRecyclerAdapter.TYPE_HEADER
        }
        if (footerCount() != 0 && position == itemCount - 1) {
            return CommonRecyclerAdapter.TYPE_FOOTER
        }
        if (datas[position - headerCount()].imagesList.size >= 3) {
            return TYPE_IMAGE_3
        } else {
            return TYPE_IMAGE_1
        }
    }

    /**
     * A holder is built only for the two image types that getItemViewType returns for data rows.
     */
    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == TYPE_IMAGE_1) {
            val view = layoutInflater!!.inflate(R.layout.item_news_img_1, parent, false)
            holder = ViewHolder_1(view)
        } else if (viewType == TYPE_IMAGE_3) {
            val view = layoutInflater!!.inflate(R.layout.item_news_img_3, parent, false)
            holder = ViewHolder_3(view)
        } else {
            holder = null!!
        }
        return holder
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder?, realPosition: Int, data: NewsRetBean.NewsListBean) {
        // The type is rederived from the image count, not read from the holder, so the >= 3
        // threshold must match getItemViewType or the casts below throw ClassCastException.
        val viewType: Int = if (data.imagesList.size >= 3) TYPE_IMAGE_3 else TYPE_IMAGE_1

        if (viewType == TYPE_IMAGE_1) {
            val viewHolder = viewHolder as ViewHolder_1
            // The image view is hidden when there are no images and set VISIBLE again otherwise,
            // because holders are recycled between entries.
            if (data.imagesList.isEmpty()) {
                viewHolder.itemView.run {
                    findViewById<ImageView>(R.id.image_type_1).visibility = View.GONE
                }
            } else {
                viewHolder.itemView.run {
                    // Only the first image is loaded, with 120 by 90 dp converted to pixels.
                    ImageLoader.loadImage(findViewById<ImageView>(R.id.image_type_1)!!,
                            data.imagesList[0].imgPath,
                            R.drawable.image_default, false, AppUtils.dp2px(mContext, 120f), AppUtils.dp2px(mContext, 90f))
                    findViewById<ImageView>(R.id.image_type_1).visibility = View.VISIBLE
                }
            }
            viewHolder.itemView.run {
                findViewById<TextView>(R.id.title_type_1).text = data.title
                // Tag precedence is hot, then videoNews (shown with the ad string), then
                // recommend. Flags count only when equal to the string "1". Every branch sets
                // visibility, so a recycled row never keeps the previous tag.
                if (data.hotNews == "1") {
                    findViewById<TextView>(R.id.tagText_type_1).text = mContext.resources.getString(R.string.hot)
                    findViewById<TextView>(R.id.tagText_type_1).visibility = View.VISIBLE
                } else {
                    if (data.videoNews == "1") {
                        findViewById<TextView>(R.id.tagText_type_1).text = mContext.resources.getString(R.string.ad)
                        findViewById<TextView>(R.id.tagText_type_1).visibility = View.VISIBLE
                    } else if (data.recommondNews == "1") {
                        findViewById<TextView>(R.id.tagText_type_1).text = mContext.resources.getString(R.string.recommend)
                        findViewById<TextView>(R.id.tagText_type_1).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tagText_type_1).visibility = View.GONE
                    }
                }
                findViewById<TextView>(R.id.source_type_1).text = data.source
            }
        } else if (viewType == TYPE_IMAGE_3) {
            val viewHolder = viewHolder as ViewHolder_3
            viewHolder.itemView.run {
                // Indexes 0 and 1 exist here because this type needs at least three images.
                ImageLoader.loadImage(findViewById<ImageView>(R.id.image_1)!!,
                        data.imagesList[0].imgPath,
                        R.drawable.image_default, false, AppUtils.dp2px(mContext, 120f), AppUtils.dp2px(mContext, 90f))
                ImageLoader.loadImage(findViewById<ImageView>(R.id.image_2)!!,
                        data.imagesList[1].imgPath,
                        R.drawable.image_default, false, AppUtils.dp2px(mContext, 120f), AppUtils.dp2px(mContext, 90f))
                if (data.imagesList.size == 2) {
                    findViewById<ImageView>(R.id.image_3).visibility = View.INVISIBLE
                } else {
                    ImageLoader.loadImage(findViewById<ImageView>(R.id.image_3)!!,
                            data.imagesList[2].imgPath,
                            R.drawable.image_default, false, AppUtils.dp2px(mContext, 120f), AppUtils.dp2px(mContext, 90f))
                    findViewById<ImageView>(R.id.image_3).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.title).text = data.title
                // Same tag precedence as the one-image row, using this layout's ids.
                if (data.hotNews == "1") {
                    findViewById<TextView>(R.id.tagText).text = mContext.resources.getString(R.string.hot)
                    findViewById<TextView>(R.id.tagText).visibility = View.VISIBLE
                } else {
                    if (data.videoNews == "1") {
                        findViewById<TextView>(R.id.tagText).text = mContext.resources.getString(R.string.ad)
                        findViewById<TextView>(R.id.tagText).visibility = View.VISIBLE
                    } else if (data.recommondNews == "1") {
                        findViewById<TextView>(R.id.tagText).text = mContext.resources.getString(R.string.recommend)
                        findViewById<TextView>(R.id.tagText).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tagText).visibility = View.GONE
                    }
                }
                findViewById<TextView>(R.id.source).text = data.source
            }
        }
    }

    /**
     * Empty holders whose classes let the casts in onBind tell the two layouts apart.
     */
    inner class ViewHolder_1(view: View) : CommonRecyclerAdapter.Holder(view)
    inner class ViewHolder_3(view: View) : CommonRecyclerAdapter.Holder(view)
}
