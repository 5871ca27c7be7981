/*
 * Builds the Pdd goods detail behaviour on IGoodsDetail around PddManager authorisation, although
 * mPlatform defaults to Platform.PLATFORM_TB. Buying and sharing both check
 * PddManager.isPddAuthorized(). When it is false they call fetchAuthInfo with the forward's
 * itemId, searchId and goodsSign, let its loading callback toggle the top box, and carry on in
 * onAuthorized. Buying ends in reportShareClick, which fetches a PddPromotion once, caches it and
 * opens it through PddManager. Sharing ends in collectGoods, which starts TBKShareActivity with
 * the forward and detail data. Price-comparison forwards (isComparePrice true) skip the butie
 * query and get other bottom labels.
 */
package com.torromex.ui.goodsdetail.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.torromex.R
import com.torromex.data.PddPromotion
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.data.enums.Platform
import com.torromex.ext.lastClickTime
import com.torromex.manager.PddManager
import com.torromex.ui.goodsdetail.presenter.GoodsDetailContract
import com.torromex.ui.tbk.share.TBKShareActivity
import com.torromex.widget.PddTipNotRebateDialog

class PddGoodsDetailView(context: Context,
                         mView: GoodsDetailContract.View,
                         mCurGoodsData: TbkForward?,
                         mGoodsDetailPresenter: GoodsDetailContract.Presenter?,
                         mPlatform: Platform = Platform.PLATFORM_TB) : IGoodsDetail(context, mView, mCurGoodsData, mGoodsDetailPresenter, mPlatform) {
    /**
     * Set only by the reportShareClick callback and reused by later buy clicks; this class never
     * resets it.
     */
    private var pddPromotion: PddPromotion? = null

    override fun onPlatformChanged(mGoodsId: String) {
        goodsDetailData?.pictUrl?.let {
            view.showImages(it)
        }
    }

    override fun reportStatus(itemId: String, pid: String) {
        // Without a forward the presenter loads the item by itemId and pid; with one, the existing
        // forward is handed over as is.
        if (this.tbkForward == null) {
            presenter?.requestTbkInfo(itemId, pid, "", 0, "")
        } else {
            presenter?.setForward(tbkForward)

        }
    }

    override fun createTopBoxView(detailType: DetailPageShowType, supportFragmentManager: FragmentManager): View {
        return super.createTopBoxView(detailType, supportFragmentManager)
    }

    private fun reportFirstOrderCommission() {
        // Missing promotion fields become empty strings, so the call is made even if pddPromotion
        // is null.
        PddManager.openPddUrl(context, pddPromotion?.schemaUrl
                ?: "", pddPromotion?.url ?: "")
    }

    private fun reportShareClick() {
        // The first call fetches the promotion asynchronously and opens it in the callback; later
        // calls use the cached value without a request.
        if (pddPromotion == null) {
            val forwardOf = tbkForward
            val pid = tbkForward?.pid ?: ""
            urlPresenter.getPddPromotion(forwardOf, pid) {
                pddPromotion = it
                reportFirstOrderCommission()
            }
        } else {
            reportFirstOrderCommission()
        }
    }


    private fun collectGoods() {
        val bundle = Bundle()
        bundle.putSerializable("tbk_share_key", tbkForward)
        bundle.putSerializable("tbk_share_key2", goodsDetailData)
        // Clicks within 800 ms of lastClickTime are dropped, and lastClickTime changes only after
        // a launch: clicks at 0, 500 and 900 ms open the page at 0 and 900.
        if ((System.currentTimeMillis() - lastClickTime) < 800) {
            return
        }
        val intent = Intent(context, TBKShareActivity::class.java)
        intent.putExtras(bundle)
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        lastClickTime = System.currentTimeMillis()
    }

    override fun bindForward(data: TbkForward) {
        super.bindForward(data)
        // Only an explicit false triggers the query, so comparison-price forwards skip it.
        if (data.isComparePrice == false){
            presenter?.queryGoodsButie(data)
        }
    }

    override fun openBuyPage() {
        // Only authorised, non-comparison forwards reach the promotion at once. Unauthorised users
        // authorise first and then see PddTipNotRebateDialog. Authorised comparison forwards get
        // the dialog directly. In both cases the dialog button leads to reportShareClick.
        if (PddManager.isPddAuthorized()) {
            if (tbkForward?.isComparePrice == false) {//判断是否为比价
                reportShareClick()
                return
            }
        }

        if (!PddManager.isPddAuthorized()) {
            // Missing forward fields are sent as 0L and empty strings.
            val itemId = tbkForward?.itemId ?: 0L
            val searchId = tbkForward?.searchId ?: ""
            val goodsSign = tbkForward?.goodsSign ?: ""
            context?.let {
                PddManager.fetchAuthInfo(it, itemId, searchId, goodsSign, object : PddManager.LoadingCBK {
                    override fun setLoading(visible: Boolean) {
                        setTopBoxVisible(visible)
                    }

                    override fun onAuthorized() {
                        // The cast requires context to be a GoodsDetailActivity and throws
                        // otherwise.
                        val dialog = PddTipNotRebateDialog(context as GoodsDetailActivity)
                        dialog.show()
                        dialog.setBtnClickCallback(object : PddTipNotRebateDialog.BtnClickCallback {
                            override fun toClick(dialog: Dialog) {
                                reportShareClick()
                            }
                        })
                    }
                })
            }
        } else {
            val dialog = PddTipNotRebateDialog(context as GoodsDetailActivity)
            dialog.show()
            dialog.setBtnClickCallback(object : PddTipNotRebateDialog.BtnClickCallback {
                override fun toClick(dialog: Dialog) {
                    reportShareClick()
                }
            })
        }

    }

    override fun openSharePage() {
        // Authorised users go straight to collectGoods. Others reach it from onAuthorized, where
        // its 800 ms guard still applies.
        if (PddManager.isPddAuthorized()) {
            collectGoods()
        } else {
            val itemId = tbkForward?.itemId ?: 0L
            val searchId = tbkForward?.searchId ?: ""
            val goodsSign = tbkForward?.goodsSign ?: ""
            context?.let {
                PddManager.fetchAuthInfo(it, itemId, searchId, goodsSign, object : PddManager.LoadingCBK {
                    override fun setLoading(visible: Boolean) {
                        setTopBoxVisible(visible)
                    }

                    override fun onAuthorized() {
                        collectGoods()
                    }
                })
            }
        }

    }

    override fun createBottomView(): View {
        // Texts change only for comparison-price forwards: the buy label becomes 自购无返现 and the
        // commission label becomes 比价订单 at 13 sp. A null forward keeps the base texts.
        val view = super.createBottomView()
        val forwardOf = tbkForward
        if (forwardOf?.isComparePrice == true) {
            val detailBuyText = view.findViewById<TextView>(R.id.detailBuyText)
            detailBuyText.text = "自购无返现"
            val shareAndBugCommission = view.findViewById<TextView>(R.id.shareAndBug_commission)
            shareAndBugCommission.text = "比价订单"
            view.findViewById<TextView>(R.id.shareAndBug_commission).textSize = 13f
        }
        return view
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
