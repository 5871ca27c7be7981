/*
 * Fills each video row from the item's extendInfo.douHuoExtendBo and shop name, and a tap on
 * toDetail opens a goods detail page and sends an analytics event. Opening takes one of two paths:
 * items whose source equals the JD platform's cName are first looked up through
 * SearchGoodsResultPresenter by click url, and the first result is launched, while any other item
 * is launched directly. refreshItem and removeByItemId find the first stored item with the same
 * itemId, then replace it in place or remove it and notify RecyclerView.
 */
package com.torromex.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.analytics.GaManager
import com.torromex.data.TbkForward
import com.torromex.data.enums.GoodsDetailSource
import com.torromex.data.enums.Platform
import com.torromex.ext.loadImageWithOptions
import com.torromex.presenter.SearchGoodsResultPresenter
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import kotlinx.android.synthetic.main.item_video_layout.view.*

class HomeDouVideoAdapter(var context: Context, var tbk: List<TbkForward>) :
    CommonRecyclerAdapter<TbkForward>(context, tbk) {

    inner class ViewHolder(view: View) : CommonRecyclerAdapter.Holder(view)

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        /**
         * The null root means the row's own layout_width and layout_height are not applied against
         * the RecyclerView. mInflater must already be set by the base adapter.
         */
        val view = mInflater!!.inflate(R.layout.item_video_layout, null, false)
        return ViewHolder(view)
    }

    override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, data: TbkForward) {
        val itemView = holder?.itemView ?: return
        // Items without douHuoExtendBo return here before any view is updated.
        val douHuoExtendBo = data.extendInfo?.douHuoExtendBo ?: return
        itemView.run {
            userPhoto.loadImageWithOptions(
                douHuoExtendBo.headIcon ?: "",
                placeHolder = R.drawable.icon_default_head
            )
            videoImg.loadImageWithOptions(douHuoExtendBo.douHuoImgUrl ?: "")
            userName.text = douHuoExtendBo.publisherNick
            goodsDesc.text = douHuoExtendBo.douHuoVideoDesc
            // A null or empty play count leaves playNum's text as it was.
            douHuoExtendBo.playCount?.let {
                if (it.isNotEmpty()) {
                    playNum.text =
                        it + ""
                }
            }
            time.text = douHuoExtendBo.douHuoVideoLength

            // Null and empty shop names both hide the label rather than showing a blank one.
            if (data.shopName.isNullOrEmpty()) {
                shopName.visibility = View.GONE
            } else {
                shopName.visibility = View.VISIBLE
                shopName.text = data.shopName
            }

            toDetail.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    openGoodsDetail(data)
                    GaManager.sendEvent(
                        "",
                        "\u6296\u597d\u8d27_\u5546\u54c1\u8be6\u60c5",
                        "" + data.shortTitle
                    )
                }
            })
        }
    }

    private fun openGoodsDetail(forward: TbkForward) {
        // The JD case is picked by comparing the source string with the enum's cName, not the enum
        // itself.
        if (forward.source == Platform.PLATFORM_JD.cName) {
            // JD items are looked up by their click url first, the first result is opened
            SearchGoodsResultPresenter().getSearchList(
                forward.pid,
                0,
                false,
                Platform.PLATFORM_JD,
                1,
                1,
                forward.clickUrl ?: "",
                ""
            ) { list ->
                list.firstOrNull()?.let {
                    GoodsDetailActivity.launchDetail(
                        context,
                        it,
                        pageSource = GoodsDetailSource.SOURCE_DOU
                    )
                }
            }
        } else {
            // This cast needs the adapter to have been built with an Activity context. The search
            // path above passes context uncast.
            GoodsDetailActivity.launchDetail(
                context as Activity,
                forward,
                pageSource = GoodsDetailSource.SOURCE_DOU
            )
        }
    }

    fun refreshItem(data: TbkForward) {
        // If no stored item shares the itemId, nothing changes.
        val item = mDatas.firstOrNull { it.itemId == data.itemId }
        if (item != null) {
            setItem(item, data)
        }
    }

    fun removeByItemId(data: TbkForward) {
        val item = datas.firstOrNull { it.itemId == data.itemId }
        if (item != null) {
            LogUtils.log(
                this, "HomeRebateCircleFragment",
                "title--" + item.shortTitle + "pos--" + mDatas.indexOf(item)
            )
            var pos = mDatas.indexOf(item)
            mDatas.removeAt(pos)
            // The range change rebinds rows from pos onward so their positions update. For
            // example, removing position 2 of 5 leaves 4 items and rebinds from 2.
            notifyItemRemoved(pos)
            notifyItemRangeChanged(pos, getItemCount())
        }
    }
}
