/*
 * Builds the top goods-information view and an optional prize buy button for a goods detail page.
 * Both methods cast this to IGoodsDetail, so a subclass must also be an IGoodsDetail or the cast
 * throws. createView fills the banner, title, coupon, recommendation, subsidy and promotion parts
 * of one inflated layout. Multi-line texts are added as one dotted row per line through
 * addTextItems.
 */
package com.torromex.ui.goodsdetail.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.noober.background.view.BLTextView
import com.torromex.R
import com.torromex.data.GoodsDetailData
import com.torromex.data.enums.DetailPageShowType
import com.torromex.ext.isEmptyOrZero

abstract class IgoodsDetailUiStyle(private val contexta: Context) {

    /**
     * 创建顶部商品信息view
     */
    open fun createView(goods: GoodsDetailData,supportFragmentManager: FragmentManager): View {
        val view = View.inflate(contexta, R.layout.detail_discounts_goods_top, null)

        val igoodsDetail = this as IGoodsDetail
        //创建轮播图
        igoodsDetail.createBannerView(goods,supportFragmentManager, view.findViewById<FrameLayout>(R.id.bannerBox))

        //创建商品信息


        view.findViewById<TextView>(R.id.goodsTitle).run {
            text = goods.title
        }
        if (!goods.couponFee.isEmptyOrZero()) {
            view.findViewById<LinearLayout>(R.id.couponLayout).run {
                visibility = View.VISIBLE
            }
            view.findViewById<BLTextView>(R.id.couponText).run {
                text = "专享券${goods.couponFee}元"
            }
        }
        //扩展信息
        goods.extendInfo?.discountInfo?.run {
            //推荐理由
            if (!recommendDesc.isNullOrEmpty()) {
                view.findViewById<LinearLayout>(R.id.recommendedLayout).run {
                    visibility = View.VISIBLE
                }
                val textRecommendation= try {
                    // Splitting on newlines turns the text A, a blank line, B into three strings;
                    // addTextItems drops the empty one, so two rows are added.
                    recommendDesc.split("\n")
                } catch (e: Exception) {
                    emptyList<String>()
                }
                //添加推荐理由内容
                addTextItems(contexta,textRecommendation,view.findViewById<LinearLayout>(R.id.recommendedLayout))
            }

            //补贴信息
            view.findViewById<TextView>(R.id.buTieInfo).run {
                // The subsidy text is set whenever discountInfo exists, even when subsidyDesc is
                // empty; none of these extended parts is touched when extendInfo or discountInfo
                // is null.
                text = subsidyDesc
            }

            //优惠
            if (!promotionDesc.isNullOrEmpty() || !preferentialDesc.isNullOrEmpty()) {
                // The promotion block appears when either text is present; the tip is hidden when
                // promotionDesc is empty, and the list is filled from preferentialDesc.
                view.findViewById<LinearLayout>(R.id.youhuiLayout).run {
                    visibility = View.VISIBLE
                }
                if (promotionDesc.isNullOrEmpty()) {
                    view.findViewById<BLTextView>(R.id.youhuiTip).run {
                        visibility = View.GONE
                    }
                }
                view.findViewById<BLTextView>(R.id.youhuiTip).run {
                    text = promotionDesc
                }


                val textRecommendation = try {
                    preferentialDesc.split("\n")
                } catch (e: Exception) {
                    emptyList<String>()
                }
                //添加优惠内容
                addTextItems(contexta,textRecommendation,view.findViewById<LinearLayout>(R.id.youhuiLayout))
            }

        }

        // The listener is attached even when the coupon row stayed hidden, and a tap starts the
        // buy flow and reports the click.
        view.findViewById<LinearLayout>(R.id.couponLayout).setOnClickListener {
            igoodsDetail.onBuyClick()
            igoodsDetail.reportBuyClick()
        }

        return view
    }

    /**
     * 创建一个普通的推荐理由或者优惠信息
     * 也就是左侧黑点右侧文字这种
     */
    private fun addTextItems(context:Context,list: List<String>, layout:LinearLayout?) {
        list.filter { it.isNotEmpty() }.forEach {

            val view = View.inflate(context, R.layout.item_has_black_dot, null)
            view.findViewById<TextView>(R.id.contentText).run {
                text = it
            }
            // With a null layout the rows are inflated but never added.
            layout?.addView(view)
        }


    }

    /**
     * 创建免费购快捷购买按钮
     */
    fun createPrizeView(): View? {
        val igoodsDetail = this as IGoodsDetail
        // Only the PRIZE show type gets the button; every other type returns null, so callers must
        // handle a missing view.
        if (igoodsDetail.pageShowType == DetailPageShowType.PRIZE) {
            val freebuyView = View.inflate(igoodsDetail.context, R.layout.view_goods_detail_bottom_freebuy, null)
            freebuyView.findViewById<TextView>(R.id.freebuy_commission).run {
                visibility = View.VISIBLE
                text = "100%返还支付金额"
            }
            freebuyView.findViewById<TextView>(R.id.textBuy).run {
                text = "中奖商品"
            }

            freebuyView.setOnClickListener {
                igoodsDetail.onBuyClick()
                igoodsDetail.reportBuyClick()
            }
            return freebuyView
        }
        return null
    }

}
