/*
 * Fetches batches of collected products from a signed server call and shows saved products as
 * cards in a list. getDatas sends a JSON body built from the phone id, the items and the keyword
 * to either a video endpoint or a plain batch endpoint. The parsed TbkForward list goes to
 * whichever view interfaces mView implements and, on the plain path, to the optional callback.
 * CollectionAdapter picks one of two card layouts by productType and labels each card with a
 * platform logo and name taken from source. Taps go to the delete listener, to a toast for expired
 * items, to an article page or to the goods detail page.
 */
package com.torromex.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.noober.background.view.BLTextView
import com.torromex.logging.setRoundedOutline
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.biz.ApiRepository
import com.torromex.data.TbkForward
import com.torromex.data.enums.Platform
import com.torromex.data.enums.TbkProductType
import com.torromex.db.bean.CollectGoodsInfo
import com.torromex.ext.buildSignedRequest
import com.torromex.ext.dpToPx
import com.torromex.ext.isEmptyOrZero
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.logEvent
import com.torromex.ext.showToastWithLayout
import com.torromex.ext.toHttpUrl
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.CollectContract
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.ui.goodsdetail.view.WebGoodsDetailActivity
import com.torromex.widget.stringspan.VerticalImageSpan
import org.json.JSONArray
import org.json.JSONObject

/**
 * mView decides where results go: getDatas checks or casts it against the contract's view
 * interfaces on each response.
 */
class CollectPresenter(
        private val mView: CollectContract.SaveView? = null
) : CollectContract.Presenter {

    /**
     * jsonArray is sent unchanged under "items" and uid under "mobilePhone". The video flag picks
     * both the endpoint and the repository method, and callback is used only when video is false.
     */
    override fun getDatas(
            jsonArray: JSONArray,
            uid: Long,
            callback: CollectContract.CollectDataCbk?,
            video: Boolean,
            keyword: String
    ) {
        val body = JSONObject().also {
            it.put("mobilePhone", uid)
            it.put("items", jsonArray)
            it.put("keyword", keyword)
        }
        // The signature is computed over this endpoint string, so it must stay in step with the
        // repository call that the same flag selects below.
        val endpoint = if (video) "https://shop.example/plus/UnionProduct/GetProductsVideoBatch" else "https://shop.example/plus/UnionProduct/GetProductsBatch"
        // Destructures the signed result into the request body, nonce and signature that are
        // passed to the repository call.
        val (requestBody, nonce, signature) = endpoint.buildSignedRequest(body)
        if (video) {
            ApiRepository().getProductsVideoBatch(requestBody, nonce, signature, object : CommonObserver(CommonObserver.defaultMode) {
                // On the video path, failures reach only mView; callback is not told.
                override fun onError(status: String, msg: String) {
                    mView?.getDatasFail(status, msg)
                }

                override fun onSuccess(retString: String) {
                    val t = object : TypeToken<List<TbkForward>>() {}.type
                    // The JSON text is parsed as a list of TbkForward through a TypeToken, and the
                    // result is cast to a non-null list.
                    val data = GsonHolder.gson?.fromJson<List<TbkForward>>(retString, t) as List<TbkForward>
                    (mView as CollectContract.CollectVideoView).getDatasSuc(data)
                }
            })
        } else {
            ApiRepository().getProductsBatch(requestBody, nonce, signature, object : CommonObserver(CommonObserver.defaultMode) {
                override fun onError(status: String, msg: String) {
                    mView?.getDatasFail(status, msg)
                    // On the plain path, a failure is reported to both the view and the callback.
                    callback?.onFail(status, msg)
                }

                override fun onSuccess(retString: String) {
                    val t = object : TypeToken<List<TbkForward>>() {}.type
                    val data = GsonHolder.gson?.fromJson<List<TbkForward>>(retString, t) as List<TbkForward>
                    // A view may implement both View and HistoryView, and each matching interface
                    // receives the data. View gets the items wrapped as CollectGoodsInfo, while
                    // HistoryView gets the raw TbkForward list.
                    if (mView is CollectContract.View) {
                        // The mapping keeps order and count: three products give three
                        // CollectGoodsInfo, each built with an empty second argument.
                        val colls = data.map { CollectGoodsInfo(it, "") }
                        (mView as CollectContract.View).getDatasSuc(data = colls)
                    }
                    if (mView is CollectContract.HistoryView) {
                        (mView as CollectContract.HistoryView).getDatasSuc(data)
                    }
                    // The callback runs only after the view updates above.
                    callback?.onSuccess(data)
                }
            })
        }
    }

    /**
     * Binds CollectGoodsInfo rows. The click handlers cast context to Activity, so the adapter
     * must be built with an Activity context.
     */
    class CollectionAdapter(
            private val context: Context,
            datas: List<CollectGoodsInfo>,
    ) : CommonRecyclerAdapter<CollectGoodsInfo>(context, datas) {

        @SuppressLint("SetTextI18n")
        override fun onBind(viewHolder: RecyclerView.ViewHolder?, pos: Int, data: CollectGoodsInfo) {
            bindItem(viewHolder, pos, data)
        }

        override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            // Inflates without attaching to parent, because RecyclerView attaches the row itself.
            val layout = mInflater!!.inflate(R.layout.item_collection_gooods, parent, false)
            return ViewHolder(layout)
        }

        /**
         * Holds no cached views, so every bind looks its views up by id.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

        interface OnDeteleClickListener {
            fun onDeleteClick(data: CollectGoodsInfo)
        }

        /**
         * Holds a single listener that each setOnDeleteClickListener call replaces. While it is
         * null, delete taps do nothing.
         */
        private var deleteListener: OnDeteleClickListener? = null

        fun setOnDeleteClickListener(li: OnDeteleClickListener) {
            this.deleteListener = li
        }

        @SuppressLint("SetTextI18n")
        fun bindItem(viewHolder: RecyclerView.ViewHolder?, pos: Int, data: CollectGoodsInfo) {
            // Converts whiteImage with toHttpUrl, shows a default logo until the image loads, and
            // center-crops the result.
            viewHolder?.itemView?.findViewById<ImageView>(R.id.cover_image)?.let {
                it.loadImageWithPlaceholder(data.whiteImage.toHttpUrl(), R.drawable.shop_logo_default, isCenterCrop = true)
            }
            // Clips the cover to rounded corners of 7dp, converted to pixels for this context.
            viewHolder?.itemView?.findViewById<ImageView>(R.id.cover_image)?.setRoundedOutline(context.dpToPx(7f))
            // Starts with the Taobao logo and name, which stay in place when no branch below
            // changes them.
            var logoRes = R.drawable.icon_taobao_small
            var pSource = Platform.PLATFORM_TB.pName
            // Compares source with each platform's cName, and a match sets that platform's logo
            // and pName.
            if (data.source == Platform.PLATFORM_TB.cName) {
                logoRes = R.drawable.icon_taobao_small
                pSource = Platform.PLATFORM_TB.pName
            } else if (data.source == Platform.PLATFORM_TM.cName) {
                logoRes = R.drawable.icon_tmall_small
                pSource = Platform.PLATFORM_TM.pName
            } else if (data.source == Platform.PLATFORM_JD.cName) {
                logoRes = R.drawable.icon_jd_small
                pSource = Platform.PLATFORM_JD.pName
            } else if (data.source == Platform.PLATFORM_PDD.cName) {
                logoRes = R.drawable.icon_pdd_small
                pSource = Platform.PLATFORM_PDD.pName
            } else {
                // An unknown source keeps the Taobao logo but shows the raw source text as the
                // name.
                pSource = data.source
            }
            // These five product types use the second layout and all others use the price layout.
            // Both visibilities are set on every bind because recycled holders may carry the other
            // state.
            if (listOf(TbkProductType.DISCOUNTS_GOODS.type, TbkProductType.WEB_RECOMMEND.type, TbkProductType.SOFT_NEWS.type, TbkProductType.XIANBAO.type, TbkProductType.CUSTOM_ARTICLE.type).contains(data.productType)) {
                viewHolder?.itemView?.findViewById<RelativeLayout>(R.id.normalGoodsLayout)?.isVisible = false
                viewHolder?.itemView?.findViewById<View>(R.id.goodsType2Layout)?.isVisible = true
                // This cast holds because onCreate only ever creates this ViewHolder type.
                bindType2Info(viewHolder as ViewHolder, pSource, data, logoRes)
            } else {
                viewHolder?.itemView?.findViewById<RelativeLayout>(R.id.normalGoodsLayout)?.isVisible = true
                viewHolder?.itemView?.findViewById<View>(R.id.goodsType2Layout)?.isVisible = false
                bindPriceInfo(viewHolder as ViewHolder, pSource, data, logoRes)
            }
            // Listeners are set again on each bind so that they act on the item currently shown,
            // not on an item the holder showed before.
            viewHolder?.itemView?.findViewById<TextView>(R.id.delelteBtn)?.setOnClickListener {
                deleteListener?.onDeleteClick(data)
            }
            viewHolder?.itemView?.findViewById<View>(R.id.goodsInfoBox)?.setOnClickListener {
                // The expiry check comes first, and `== true` treats a null overDue as not
                // expired.
                if (data.overDue == true) {
                    context.showToastWithLayout("该商品已失效")
                } else  if (data.productType == TbkProductType.SOFT_NEWS.type || data.productType == TbkProductType.XIANBAO.type || data.productType == TbkProductType.CUSTOM_ARTICLE.type) {
                    val tbkForward = data.toForward()
                    if (!tbkForward.articleUrl.isNullOrEmpty()) {
                        WebGoodsDetailActivity.openArticle(context as Activity, tbk = tbkForward)
                    } else {
                        context.logEvent("articleUrl isNullOrEmpty")
                    }
                } else {
                    // A null materialId is passed on as an empty string.
                    GoodsDetailActivity.launchDetail(
                            context as Activity,
                            data.toForward(),
                            materialId = data.materialId ?: ""
                    )
                }
            }
        }

        /**
         * Copies the stored fields into a TbkForward for the detail pages. imageInfo is read as a
         * JSON array of image strings. A null goodsSign becomes an empty goodsSign.
         */
        private fun CollectGoodsInfo.toForward(): TbkForward {
            return TbkForward(
                imageInfo = GsonHolder.gson?.fromJson<ArrayList<String>>(this.imageInfo, object : TypeToken<List<String>>() {}.type),
                clickUrl = this.clickUrl,
                couponAmount = this.couponAmount,
                couponStartTime = this.couponStartTime,
                couponEndTime = this.couponEndTime,
                couponClickUrl = this.couponClickUrl,
                couponShareUrl = this.couponShareUrl,
                itemId = this.itemId,
                shortTitle = this.shortTitle,
                volume = "${this.volume}",
                whiteImage = this.whiteImage,
                zkFinalPrice = this.zkFinalPrice,
                payPrice = this.payPrice,
                userCommission = this.userCommission,
                zhiboUrl = this.zhiboUrl,
                source = this.source,
                couponLink = this.couponLink,
                shopName = this.shopName,
                productType = this.productType,
                pid = this.pid,
                articleUrl = this.articleUrl,
                articleId = this.articleId,
                goodsSign = this.goodsSign ?: "",
            )
        }

        @SuppressLint("SetTextI18n")
        private fun bindPriceInfo(viewHolder: ViewHolder?, pSource: String, data: CollectGoodsInfo, logoRes: Int) {
            // Prefixes the platform name to the price: a zkFinalPrice of "19.9" gives pSource
            // followed by "¥19.9".
            viewHolder?.itemView?.findViewById<TextView>(R.id.reservePrice)?.text = pSource + "¥%s".format(data.zkFinalPrice);
            // The two leading spaces let the span below replace the first character with the logo,
            // while the second space separates the logo from the title.
            val strBuilder = SpannableString("  " + data.shortTitle)
            val imgSpan = VerticalImageSpan(context, logoRes)
            // The span covers only index 0, so the title text itself stays plain.
            strBuilder.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            viewHolder?.itemView?.findViewById<TextView>(R.id.goods_title)?.text = strBuilder
            // The coupon badge has three states: expired shows a label on a different background,
            // an empty or zero coupon hides the badge and tempVV, and any other amount shows the
            // formatted value, e.g. "5" becomes "5元券".
            if (data.overDue == true) {
                viewHolder?.itemView?.findViewById<TextView>(R.id.coupon)?.isVisible = true
                viewHolder?.itemView?.findViewById<TextView>(R.id.coupon)?.text = "已失效"
                viewHolder?.itemView?.findViewById<TextView>(R.id.coupon)?.setBackgroundResource(R.drawable.bg_bookstore)
                viewHolder?.itemView?.findViewById<View>(R.id.tempVV)?.isVisible = true
            } else if (data.couponAmount.isEmptyOrZero()) {
                viewHolder?.itemView?.findViewById<TextView>(R.id.coupon)?.isVisible = false
                viewHolder?.itemView?.findViewById<View>(R.id.tempVV)?.isVisible = false
            } else {
                viewHolder?.itemView?.findViewById<TextView>(R.id.coupon)?.isVisible = true
                viewHolder?.itemView?.findViewById<TextView>(R.id.coupon)?.text = "%s元券".format(data.couponAmount)
                viewHolder?.itemView?.findViewById<View>(R.id.tempVV)?.isVisible = true
            }

            // payPrice is shown as stored, with no formatting.
            viewHolder?.itemView?.findViewById<TextView>(R.id.finalPrice)?.text = data.payPrice;
            // Formats volume into the sold-count text through the %s placeholder.
            viewHolder?.itemView?.findViewById<TextView>(R.id.payVolume)?.text = "已抢%s".format(data.volume)

            // Expired items hide the commission text, and all others show userCommission formatted
            // into it.
            if (data.overDue == true) {
                viewHolder?.itemView?.findViewById<TextView>(R.id.saveMoney)?.isVisible = false
            } else {
                viewHolder?.itemView?.findViewById<TextView>(R.id.saveMoney)?.isVisible = true
                viewHolder?.itemView?.findViewById<TextView>(R.id.saveMoney)?.text = "返¥%s元".format(data.userCommission)
            }
            viewHolder?.itemView?.findViewById<TextView>(R.id.storeName)?.text = data.shopName;
        }


        @SuppressLint("SetTextI18n")
        private fun bindType2Info(viewHolder: ViewHolder?, pSource: String, data: CollectGoodsInfo, logoRes: Int) {
            // Looks up the fields inside goodsType2Layout, so ids are resolved within that
            // sub-layout only.
            viewHolder?.itemView?.findViewById<View>(R.id.goodsType2Layout)?.apply {
                this.findViewById<TextView>(R.id.type2Title)?.text = data.shortTitle
                // An empty pSource shows only publishTime, and otherwise the two are joined with
                // "|". An unknown source stored as an empty string therefore shows just the time.
                val timeStr = if (pSource.isEmpty()) "${data.publishTime}" else "${pSource}|${data.publishTime}"
                this.findViewById<TextView>(R.id.type2Time)?.text = timeStr
                val typeDesc = this.findViewById<TextView>(R.id.type2Desc)
                val dueFlag = this.findViewById<BLTextView>(R.id.dueFlag)
                typeDesc?.text = data.subsidyDesc
                // Any exception in this block is ignored, which leaves the flag and color as the
                // previous bind set them.
                try {
                    if (data.overDue) {
                        // An expired item shows dueFlag and a grey description, and any other item
                        // hides the flag and uses red.
                        dueFlag?.visibility = View.VISIBLE
                        typeDesc?.setTextColor(Color.parseColor("#999999"))
                    } else {
                        dueFlag?.visibility = View.GONE
                        typeDesc?.setTextColor(Color.parseColor("#EE3D3D"))
                    }

                } catch (e: Exception) {
                }

            }

        }

    }

}
