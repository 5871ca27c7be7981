/*
 * Goods detail variant for the free-buy flow, built on IGoodsDetail and adding no header, footer
 * or float view. A free-buy click checks the user's isZeroShopped flag and may ask for
 * confirmation in a dialog. It then marks the source as free-buy, starts the buy flow and reports
 * it. Status reporting sends the current TbkForward to the presenter as Base64-encoded JSON, and a
 * switch to the Taobao platform can trigger a subsidy request.
 */
package com.torromex.ui.goodsdetail.view

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import com.google.common.io.BaseEncoding
import com.torromex.analytics.GaManager
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.data.enums.GoodsDetailSource
import com.torromex.data.enums.Platform
import com.torromex.ext.getUserInfo
import com.torromex.net.GsonHolder
import com.torromex.ui.goodsdetail.presenter.GoodsDetailContract
import com.torromex.widget.FreebuyInterceptDialog

class FreebuyGoodsDetail(context: Context, mView: GoodsDetailContract.View,mCurGoodsData: TbkForward?,
                                  mGoodsDetailPresenter: GoodsDetailContract.Presenter?,
                                  mPlatform: Platform = Platform.PLATFORM_TB,
                                  mGoodsMaterialId: String = "") : IGoodsDetail(
    context,
    mView,
    mCurGoodsData,
    mGoodsDetailPresenter,
    mPlatform,
    mGoodsMaterialId
) {



    override fun reportStatus(itemId: String, pid: String) {

        // Kotlin's toByteArray uses UTF-8; if no Gson instance is available, the empty byte array
        // is encoded instead.
        val encoding = BaseEncoding.base64()
        //gson转json并base64编码 默认utf-8
        val extra = encoding.encode(GsonHolder.getGson()?.toJson(tbkForward)?.toByteArray()?: "".toByteArray())
        presenter?.run {
            // A missing tbkForward or productType is sent as type 0.
            getGoodsInfo(tbkForward?.productType?:0,itemId, extra, pid = pid)
        }
    }

    override fun createTopBoxView(detailType: DetailPageShowType,supportFragmentManager: FragmentManager): View {
        return super.createTopBoxView(detailType, supportFragmentManager)
    }
    /**
     * 免费购来说,切换平台时
     * 淘宝平台:需要请求一下补贴
     * 其他平台:不用管
     */
    override fun onPlatformChanged(mGoodsId: String) {
        when(platform) {
            Platform.PLATFORM_TB -> {
                // isEmpty() == true holds only for non-null, empty content, so a null description
                // triggers no request.
                if ( goodsDetailData?.productDescContent?.isEmpty() == true) {
                    //商品描述为空才需要请求淘宝的
                    presenter?.requestButie(tbkForward?.run {
                        // The id sent is tbkForward's itemId as text, or mGoodsId when tbkForward
                        // is null.
                        itemId.toString()
                    }?: mGoodsId)
                }


            }
            else -> {}
        }
    }

    override fun openBuyPage() {
        onCouponBoxClick()
    }

    override fun openSharePage() {
        transformGoodsUrl()

    }

    /**
     * 免费购按钮点击
     */
    fun handleFreebuyClick() {
        // Nothing happens when there is no user info or isZeroShopped is null.
        getUserInfo()?.run {
            val isZeroShopped = this.isZeroShopped
            isZeroShopped?.run {
                if (this) {
                    // A true flag shows the intercept dialog, and only its confirm button
                    // continues the purchase; context has to be a GoodsDetailActivity for this
                    // cast to succeed.
                    FreebuyInterceptDialog(
                        context as GoodsDetailActivity,
                        object : FreebuyInterceptDialog.BtnClickCallback {
                            override fun onConfirmBtnClick(dialog: Dialog) {
                                dialog.dismiss()
                                reportFirstOrderCommission()
                            }

                            override fun onCancelBtnClick(dialog: Dialog) {
                                dialog.dismiss()
                            }
                        }
                    ).show("继续购买")
                } else {
                    reportFirstOrderCommission()
                }

            }
        }

    }

    /**
     * 以免费购来源进入购买流程并上报点击
     */
    private fun reportFirstOrderCommission() {
        // The source is set on the view before onBuyClick runs, and the analytics event uses the
        // loaded goods title, which may be null.
        view.showSource(GoodsDetailSource.SOURCE_FREEBUY)
        onBuyClick()
        reportBuyClick()
        GaManager.sendEvent("0元购详情页", "点击购买",goodsDetailData?.title)
    }

    override fun createHeaderView(): View? {
        return null
    }

    override fun createFooterView(): View? {
        return null
    }

    override fun createFloatView(): View? {
        return null
    }
}
