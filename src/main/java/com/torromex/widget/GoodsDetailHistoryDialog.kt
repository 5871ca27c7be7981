/*
 * Shows a full-width dialog, anchored to the bottom of the screen, that lists the user's browsing
 * history of goods. show() loads the stored GoodsHistoryBean rows through GoodsDetailManager and
 * converts each one to a TbkForward kept in mDatas. If any rows exist, it sends a JSON array of
 * their identifiers and the user's phone number to CollectPresenter. getDatasSuc shows only the
 * returned entries that have a title and deletes the untitled ones from the history table, while
 * getDatasFail falls back to mDatas. Both callbacks post their UI work through mHandler, and
 * tapping an entry closes the dialog and opens a detail or article screen.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.adapter.ProductAdapter
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.data.enums.Platform
import com.torromex.data.enums.TbkProductType
import com.torromex.db.bean.GoodsHistoryBean
import com.torromex.db.dao.GoodsHistoryBeanDao
import com.torromex.ext.dpToPx
import com.torromex.ext.getScreenWidth
import com.torromex.ext.getUserInfo
import com.torromex.ext.toHttpUrl
import com.torromex.manager.GoodsDetailManager
import com.torromex.net.GsonHolder
import com.torromex.presenter.CollectPresenter
import com.torromex.presenter.contract.CollectContract
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.ui.goodsdetail.view.WebGoodsDetailActivity
import com.torromex.utils.NavBarUtils
import com.torromex.db.DatabaseManager
import kotlinx.android.synthetic.main.dialog_history.*
import net.wtking.dao.ext.DaoUtils
import org.json.JSONArray
import org.json.JSONObject

class GoodsDetailHistoryDialog(val activity: Activity) : Dialog(activity, R.style.commonDialog),
        CollectContract.HistoryView {

    private var mAdapter : ProductAdapter? = null
    private var mHandler : Handler? = null
    private var mPresenter: CollectPresenter? = null
    /**
     * Locally loaded history. It is empty until show runs, and it is read both for the
     * pageShowType lookup on click and as the fallback list on failure.
     */
    private var mDatas : List<TbkForward> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_history)
        window?.setWindowAnimations(R.style.dialogAnim)
        window?.setGravity(Gravity.BOTTOM)
        val attributes = window?.attributes
        // The width is set to the full screen width.
        attributes?.width = activity.getScreenWidth()
        window?.attributes = attributes
        // Outside touches do not close the dialog, so it closes only through closeLayout, the
        // swipe-down callback on the list or onStop.
        setCanceledOnTouchOutside(false)
        // Handler() binds to the Looper of the thread running onCreate, so the runnables posted by
        // the callbacks run on that thread.
        mHandler = Handler()
        LogUtils.log(this, "GoodsDetailHistoryDialog", Thread.currentThread().name)
        historyDatas.layoutManager = LinearLayoutManager(activity)
        // The adapter starts empty and is filled only by getDatasSuc or getDatasFail.
        mAdapter = ProductAdapter(R.layout.item_history, mutableListOf<TbkForward>())
        historyDatas.adapter = mAdapter
        val params = contentLayout.layoutParams as LinearLayout.LayoutParams
        // The content height is fixed at 382dp, converted to pixels.
        params.height = activity.dpToPx(382f).toInt()
        contentLayout.layoutParams = params
        mPresenter = CollectPresenter(this)
        mAdapter?.setMOnClickListener(object : ProductAdapter.MOnClickListener {
            override fun onShareClick(data: TbkForward) {

            }

            override fun onItemClick(data: TbkForward) {
                dismiss()
                // pageShowType comes from the locally loaded entry with the same itemId, not from
                // the clicked item. If no entry matches, pageType is null and the first branch is
                // skipped.
                val pageType = mDatas.filter { item -> item.itemId == data.itemId }.firstOrNull()?.pageShowType
                when {
                    // This check runs before the product-type check, so a stored pageShowType of 4
                    // opens the NO_REBATE detail even for article types.
                    pageType == 4 -> {
                        GoodsDetailActivity.launchDetail(activity, data, DetailPageShowType.NO_REBATE)
                    }
                    // These three product types open as web articles. The same set selects
                    // articleId as the identifier in getReqParame.
                    data.productType in listOf(TbkProductType.SOFT_NEWS.type, TbkProductType.XIANBAO.type, TbkProductType.CUSTOM_ARTICLE.type) -> {
                        WebGoodsDetailActivity.openArticle(activity, data)
                    }
                    else -> {
                        GoodsDetailActivity.launchDetail(activity, data)
                    }
                }
            }
        })
        // A swipe down on the list closes the dialog.
        historyDatas?.setViewCloseCbk(object : MovedownRecyclerView.CloseView {
            override fun closeView() {
                dismiss()
            }
        })
        closeLayout.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Clearing the handler drops any callback runnables already queued, so they cannot touch the
     * views after the dialog closes.
     */
    override fun dismiss() {
        super.dismiss()
        mHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * show() is called first so that onCreate has built the views and isShowing is true, because
     * both callbacks ignore results while the dialog is hidden. When the history is empty, no
     * request is made and emptyBox is left as is.
     */
    fun show(tbkForward: TbkForward? = null) {
        show()
        mDatas = GoodsDetailManager.loadHistory(tbkForward).map { dbData ->
            toTbkForward(dbData)
        }.toList()
        if (mDatas.isNotEmpty()) {
            loading.visibility = View.VISIBLE
            mPresenter?.getDatas(getReqParame(mDatas), getPhone())
            emptyBox.visibility = View.GONE
        }
    }

    /**
     * The identifier is picked per entry in this order: article types send articleId, JD sends the
     * result of clickUrl.toHttpUrl(), PDD sends goodsSign and everything else sends itemId. A JD
     * item whose type is also an article type therefore sends articleId.
     */
    private fun getReqParame(datas: List<TbkForward>) : JSONArray {
        return JSONArray().apply {
            datas.forEach { it ->
                put(JSONObject().apply {
                    put("itemId", if (it.productType in listOf(TbkProductType.SOFT_NEWS.type, TbkProductType.XIANBAO.type, TbkProductType.CUSTOM_ARTICLE.type)) {
                        it.articleId
                    } else if (it.source == Platform.PLATFORM_JD.cName) {
                        val realItemid = it.clickUrl.toHttpUrl()
                        realItemid
                    } else if (it.source == Platform.PLATFORM_PDD.cName) {
                        it.goodsSign.toString()
                    } else {
                        it.itemId.toString()
                    })
                    put("pid", it.pid)
                    put("source", it.source)
                    put("productType", it.productType)
                })
            }
        }
    }

    /**
     * The phone number is sent as a Long. A missing user, a missing number or a non-numeric one
     * (toLong throws) all yield 0.
     */
    private fun getPhone() : Long {
        return try {
            getUserInfo()?.mobilePhone?.toLong() ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * The dialog is also dismissed whenever it stops.
     */
    override fun onStop() {
        super.onStop()
        dismiss()
    }

    /**
     * imageInfo holds a JSON string array, parsed with Gson through a TypeToken. Null columns
     * become "" or 0.
     */
    private fun toTbkForward(bean: GoodsHistoryBean) : TbkForward {
        val turnsType = object : TypeToken<List<String>>() {}.type
        val imageList = GsonHolder.getGson()?.fromJson<ArrayList<String>>(bean.imageInfo, turnsType)
        return with(bean) {
            TbkForward(clickUrl, couponAmount, couponStartTime, couponEndTime, couponClickUrl, couponShareUrl,
                    itemId, shortTitle, volume.toString(), whiteImage, zkFinalPrice, payPrice, userCommission, zhiboUrl, source,
                    couponLink, imageList, shopName, productType = productType, publishTime = publishTime?:"", subsidyDesc = subsidyDesc?:"", pageShowType = pageShowType?:0, articleId = articleId?:"", articleUrl = articleUrl?:"", goodsSign = goodsSign?:"")
        }
    }


    /**
     * A result is dropped unless the activity is still alive and the dialog is showing.
     */
    override fun getDatasSuc(data: List<TbkForward>?) {
        if (NavBarUtils.isAlive(activity) && isShowing) {
            LogUtils.log(this, "GoodsDetailHistoryDialog", Thread.currentThread().name)
            mHandler?.post(object : Runnable {
                override fun run() {
                    LogUtils.log(
                        this@GoodsDetailHistoryDialog,
                        "GoodsDetailHistoryDialog",
                        Thread.currentThread().name
                    )
                    loading.visibility = View.GONE
                    data?.let {
                        // Only entries with a non-empty shortTitle are displayed.
                        mAdapter?.setNewData(it.filter { !it.shortTitle.isNullOrEmpty() })
                        // Entries returned without a title are treated as invalid and removed from the stored history
                        try {
                            val es = (DatabaseManager.getSession())
                            val itemIds = it.filter { it.shortTitle.isNullOrEmpty() }.map { it.itemId }
                            LogUtils.log(this@GoodsDetailHistoryDialog, "HistoryDialog", "失效的id ${itemIds.size}")
                            // Finds the stored history rows whose ItemId is among the untitled
                            // entries, then deletes them. Any exception during the lookup or
                            // delete is swallowed, so the list shown is unaffected.
                            val lostList = es?.goodsHistoryBeanDao?.queryBuilder()?.where(GoodsHistoryBeanDao.Properties.ItemId.`in`(itemIds))?.build()?.list()
                            LogUtils.log(this@GoodsDetailHistoryDialog, "HistoryDialog", "失效的商品 ${lostList?.size}")
                            if (!lostList.isNullOrEmpty()) {
                                es?.goodsHistoryBeanDao?.let { it1 ->
                                    lostList?.let { it2 ->
                                        DaoUtils.delete(it1,
                                            it2)
                                    }
                                }
                            }
                        } catch (ignore: Exception) {
                        }
                    }
                }
            })
        }
    }

    /**
     * On failure, the locally loaded entries are shown unfiltered.
     */
    override fun getDatasFail(status: String, msg: String) {
        if (NavBarUtils.isAlive(activity) && isShowing) {
            LogUtils.log(this, "GoodsDetailHistoryDialog", Thread.currentThread().name)
            mHandler?.post(object : Runnable {
                override fun run() {
                    LogUtils.log(
                        this@GoodsDetailHistoryDialog,
                        "GoodsDetailHistoryDialog",
                        Thread.currentThread().name
                    )
                    loading.visibility = View.GONE
                    mAdapter?.setNewData(mDatas)
                }
            })
        }
    }
}
