/*
 * Binds each rebate-circle post to a list row: a picture panel cached on the post itself, a random
 * official avatar, publisher, time, recommendation text, a goods summary, and share, copy and
 * detail buttons. Share and copy require a login token and, for non-JD posts, relation
 * authorization. When the post has no privateInfo, those buttons first call fetchPrivateInfo,
 * which fills it asynchronously through either a JD link conversion or a high-commission lookup
 * followed by a text submission; only then do they open RebateCircleShareDialog or copy text. The
 * AdapterEvent given to setEvent receives loading toggles around these waits. updateItem and
 * removeById find posts by id in mDatas and refresh or drop their rows.
 */
package com.torromex.adapter

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.analytics.GaManager
import com.torromex.biz.data.OnResultListener
import com.torromex.biz.data.TbkHttpClient
import com.torromex.constant.Enums
import com.torromex.data.HighCommision
import com.torromex.data.RebateCircleBean
import com.torromex.data.enums.GoodsDetailSource
import com.torromex.data.enums.Platform
import com.torromex.db.bean.DetailSourceBean
import com.torromex.ext.getDrawableResId
import com.torromex.ext.getUserInfo
import com.torromex.ext.showToastWithLayout
import com.torromex.ext.formatTimestamp
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.toHttpUrl
import com.torromex.logging.LogUtils
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppSettings
import com.torromex.manager.ClipboardHelper
import com.torromex.manager.OrderReportManager
import com.torromex.manager.TKLParseUtils
import com.torromex.manager.UmengManager
import com.torromex.presenter.SearchGoodsResultPresenter
import com.torromex.presenter.UrlTransformPresenter
import com.torromex.presenter.contract.HighCommissionContract
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.ui.rebatecircle.ImageComposeView
import com.torromex.utils.DialogHelper
import com.torromex.utils.NavBarUtils
import com.torromex.widget.RebateCircleShareDialog
import com.torromex.widget.picturemodule.PictureModuleView
import java.util.Random
import java.util.regex.Pattern

/**
 * goods becomes the base class's data list; pictureContainer is passed to every ImageComposeView
 * this adapter builds.
 */
class RebateCircleAdapter(private val context: Context, val goods: List<RebateCircleBean.RebateCircle>, val pictureContainer: PictureModuleView?) : CommonRecyclerAdapter<RebateCircleBean.RebateCircle>(context, goods) {

    /**
     * Assigned in onCreate, so it stays null until the first row is created; while null, copy
     * actions show their toast but set no clip.
     */
    private var clipboardManager: ClipboardManager? = null
    /**
     * Receives loading toggles and picture-view callbacks; until setEvent is called it is null and
     * those calls are skipped.
     */
    private var event: AdapterEvent? = null

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val itemView = mInflater!!.inflate(R.layout.item_rebate_circle, parent, false)
        // Fetched again for every created row, with the shared field keeping the latest value.
        clipboardManager = ClipboardHelper.getClipboardManager()
        return ViewHolder(itemView)
    }

    /**
     * All binding work is delegated to the public bindItem.
     */
    override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, item: RebateCircleBean.RebateCircle) {
        this.bindItem(holder, position, item)
    }

    /**
     * The listeners set here capture this holder and post, so rebinding a recycled row replaces
     * them with handlers for the new post.
     */
    fun bindItem(holder: RecyclerView.ViewHolder?, position: Int, data: RebateCircleBean.RebateCircle) {
        val picBox = holder?.itemView?.findViewById<FrameLayout>(R.id.picBox)
        //--添加图片
        if (data.getPictures() == null) {
            // Returns before anything is bound when the context is no longer usable, leaving the
            // row with its previous contents.
            if (!NavBarUtils.isContextAlive(context)) {
                return
            }
            val imageComposeView = ImageComposeView(context)
            imageComposeView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            imageComposeView.setData(data, pictureContainer)
            imageComposeView.setImageComposeListener(event)
            // Stored before being attached, so the next bind of this post takes the reuse path.
            data.setPictures(imageComposeView)
        }
        // A cached view may still sit in another row's container, and a view that has a parent
        // cannot be added elsewhere. So the old parent is emptied first, which removes all of that
        // parent's children, not only this view.
        if (data.getPictures()?.parent != null) {
            (data.getPictures()?.parent as ViewGroup).removeAllViews()
        }
        picBox?.removeAllViews()
        picBox?.addView(data.getPictures())
        // Posted so the reattached view is measured again once it is inside its new container.
        holder?.itemView?.post { data.getPictures()?.requestLayout() }

        //--官方图标
        if (holder?.itemView?.findViewById<ImageView>(R.id.avatar)?.drawable == null && holder != null) {
            holder.itemView?.findViewById<ImageView>(R.id.avatar)?.setImageDrawable(loadOfficialIcon())
        }

        //--发布人
        holder?.itemView?.findViewById<TextView>(R.id.officialName)?.text = data.getPublisher() ?: ""

        //--发布时间
        holder?.itemView?.findViewById<TextView>(R.id.publishTime)?.text = formatTimestamp(data.getDateTime(), "yyyy.MM.dd   HH:mm")

        //--推荐理由
        holder?.itemView?.findViewById<TextView>(R.id.recommendReason)?.text = data.description
        //--长按复制
        holder?.itemView?.findViewById<TextView>(R.id.recommendReason)?.setOnLongClickListener {
            copyRecommendReason(holder)
            true
        }
        //--商品信息
        var commentString: String? = null
        // A JD post gets a fixed instruction phrase, and copyComment later inserts the link after
        // it. Taobao and Tmall posts show the discounted price and the post-coupon price:
        // zkFinalPrice 39.9 and payPrice 29.9 give "39.9\n【券后价】：¥29.9". Any other source gets a
        // placeholder text.
        when {
            data.source == Platform.PLATFORM_JD.cName -> {
                commentString = "点击【抢购地址】，可直接在京东下单"
            }
            data.source == Platform.PLATFORM_TB.cName || data.source == Platform.PLATFORM_TM.cName -> {
                commentString = "" + data.zkFinalPrice + "\n【券后价】：¥" + data.payPrice + ""
            }
            else -> commentString = "暂时没数据嗷"
        }
        holder?.itemView?.findViewById<TextView>(R.id.commentText)?.text = commentString
        // Only the first image is shown, converted with toHttpUrl and loaded over a gray
        // placeholder.
        if (data.imgs != null && data.imgs!!.isNotEmpty() && holder != null) {
            holder.itemView?.findViewById<ImageView>(R.id.goodsPic)?.let {
                it.loadImageWithPlaceholder((data.imgs!![0]).toHttpUrl(), R.color.gray)
            }
        }
        holder?.itemView?.findViewById<TextView>(R.id.goodsTitle)?.text = data.title
        holder?.itemView?.findViewById<TextView>(R.id.finalPrice)?.text = data.payPrice.toString() + ""
        holder?.itemView?.findViewById<TextView>(R.id.yuguMoney)?.text = data.userCommission.toString() + ""

        //--分享赚
        holder?.itemView?.findViewById<RelativeLayout>(R.id.shareGoods)?.setOnClickListener {
            // Login is checked before authorization, and a JD post skips the authorization check.
            if (AppSettings.getInstance().loginToken.isEmpty()) {
                DialogHelper.showNoLoginDialog(hostContext as Activity)
            } else if (!AlibcManager.isRelationAuthorized() && data.source != Platform.PLATFORM_JD.cName) {
                DialogHelper.showToAuthDialog(hostContext as Activity)
            } else {
                // The recommendation text is copied before the dialog opens, whether or not the
                // later link fetch succeeds.
                copyRecommendReason(holder)
                // privateInfo acts as a cache: once fetchPrivateInfo fills it, later taps open the
                // dialog at once. saveDetailSource runs only on the fetching path.
                if (data.privateInfo.isNullOrEmpty()) {
                    event?.showLoading(true)
                    fetchPrivateInfo(data) {
                        event?.showLoading(false)
                        if (it) {
                            RebateCircleShareDialog(hostContext as Activity, data, object : AdapterEvent {
                                override fun showLoading(show: Boolean) {
                                    event?.showLoading(show)
                                }
                            }).show()
                            saveDetailSource(data)
                        } else {
                            hostContext.showToastWithLayout("暂不支持分享", gravity = Gravity.CENTER, heightMargin = -100)
                        }
                    }
                } else {
                    RebateCircleShareDialog(hostContext as Activity, data, object : AdapterEvent {
                        override fun showLoading(show: Boolean) {
                            event?.showLoading(show)
                        }
                    }).show()
                }
                GaManager.sendEvent("", "")
                UmengManager.reportEvent("Share_SavingMoney")
            }
        }

        //--复制口令
        holder?.itemView?.findViewById<TextView>(R.id.copyComment)?.setOnClickListener {
            // Gating matches the share button, but here the copy happens only after a link is
            // available.
            if (AppSettings.getInstance().loginToken.isEmpty()) {
                DialogHelper.showNoLoginDialog(hostContext as Activity)
                return@setOnClickListener
            } else if (!AlibcManager.isRelationAuthorized() && data.source != Platform.PLATFORM_JD.cName) {
                DialogHelper.showToAuthDialog(hostContext as Activity)
                return@setOnClickListener
            }
            if (data.privateInfo.isNullOrEmpty()) {
                event?.showLoading(true)
                fetchPrivateInfo(data) {
                    event?.showLoading(false)
                    // On failure a toast is shown and nothing is copied; privateInfo stays empty,
                    // so the next tap fetches again.
                    if (!it) {
                        hostContext.showToastWithLayout("暂不支持复制", gravity = Gravity.CENTER, heightMargin = -100)
                        return@fetchPrivateInfo
                    }
                    copyComment(holder, data)
                }
            } else {
                copyComment(holder, data)
            }
        }
        //--查看详情
        holder?.itemView?.findViewById<LinearLayout>(R.id.gotoDetail)?.setOnClickListener {
            // Taobao and Tmall open the detail page directly by item id. A JD post first searches
            // by its item id and opens the first result. Other sources only report the events.
            if (data.source == Platform.PLATFORM_TM.cName || data.source == Platform.PLATFORM_TB.cName) {
                GoodsDetailActivity.launchDetailById(hostContext, data.itemId, pageSource = GoodsDetailSource.SOURCE_REBATE_CIRCLE,
                        source = data.source, productType = data.productType, pid = data.pid ?: "")
            } else if (data.source == Platform.PLATFORM_JD.cName) {
                // Loading is switched off inside the search callback whatever it returns; an empty
                // result opens nothing.
                event?.showLoading(true)
                val presenter = SearchGoodsResultPresenter()
                presenter.getSearchList(data.pid, 0, false, Platform.PLATFORM_JD, 1, 1, data.itemId, "",
                        callback = {
                    event?.showLoading(false)
                    it.firstOrNull()?.let {
                        GoodsDetailActivity.launchDetail(hostContext, it, pageSource = GoodsDetailSource.SOURCE_REBATE_CIRCLE)
                    }
                })
            }
            UmengManager.reportEvent("Purchase_Coupon")
            GaManager.sendEvent("", "")
        }
    }

    /**
     * Handlers cast this context to Activity for dialogs and the share dialog, so the adapter must
     * be built with an Activity context.
     */
    val hostContext: Context
        get() = context

    /**
     * Records, with the current time, that this item was reached through sharing, using the title
     * and the item id as the link.
     */
    private fun saveDetailSource(data: RebateCircleBean.RebateCircle?) {
        val detailSourceBean = DetailSourceBean()
        detailSourceBean.addTime = System.currentTimeMillis()
        detailSourceBean.itemSource = GoodsDetailSource.SOURCE_SHARE.pType
        detailSourceBean.itemTitle = data?.title ?: ""
        detailSourceBean.itemLink = data?.itemId ?: ""
        OrderReportManager.addDetailSource(detailSourceBean)
    }

    /**
     * Picks one of icon_official_1 to icon_official_3: nextInt(3) returning 2 gives index 3. Any
     * failure during the lookup falls back to icon_official_1.
     */
    private fun loadOfficialIcon(): Drawable {
        return try {
            val index: Int = Random().nextInt(3) + 1
            val resId: Int = context.getDrawableResId("icon_official_$index")
            context.resources.getDrawable(resId)
        } catch (e: Exception) {
            context.resources.getDrawable(R.drawable.icon_official_1)
        }
    }

    /**
     * Must be called before rows are bound, because bindItem hands the current event to each new
     * picture view.
     */
    fun setEvent(event: RebateCircleAdapter.AdapterEvent) {
        this.event = event
    }

    /**
     * Callers pass true before a network wait and false when its callback arrives; the default
     * argument is false.
     */
    interface AdapterEvent {
        fun showLoading(show: Boolean = false)
    }

    inner class ViewHolder(view: View) : CommonRecyclerAdapter.Holder(view)

    /**
     * The callback gets true only after data.privateInfo has been written. On false, privateInfo
     * is left unchanged, though on the non-JD path data.pid may already have been replaced.
     */
    private fun fetchPrivateInfo(data: RebateCircleBean.RebateCircle, callback: ((Boolean) -> Unit)) {
        if (data.source == Platform.PLATFORM_JD.cName) {
            val presenter = UrlTransformPresenter()
            // For JD, the converted share link itself becomes privateInfo, and onJdUrlType reports
            // failure.
            presenter.getJd2in1Link(data.pid, data.itemId ?: "", data.couponUrl ?: "", Enums.UlandUrlType.SHARE, object : HighCommissionContract.JD2in1Listener {
                override fun onJdUrl(link: String, type: Enums.UlandUrlType) {
                    data.privateInfo = link
                    callback.invoke(true)
                }

                override fun onJdUrlType(type: Enums.UlandUrlType) {
                    callback.invoke(false)
                }

            })
        } else {
            var privateInfo: String? = ""
            val presenter = UrlTransformPresenter()
            // For other sources, the coupon click URL is taken, the returned pid is adopted on the
            // post and the user's relation id is appended. Title and URL then go to TbkHttpClient,
            // and its returned text becomes privateInfo.
            presenter.getHighCommission(data.itemId, data.pid, "", Enums.UlandUrlType.DETAIL, object : HighCommissionContract.HighCommissionListener {
                override fun onCommissionSuccess(high: HighCommision, type: Enums.UlandUrlType) {
                    privateInfo = high.couponClickUrl
                    data.pid = high.pid
                    val userInfo = hostContext.getUserInfo()
                    if (userInfo != null && userInfo.relationId != null) {
                        if (userInfo.relationId == null || userInfo.relationId != 0L) {
                            // The separator depends on whether the URL already contains a question
                            // mark: "&relationId=" if it does, "?relationId=" if not.
                            privateInfo += if (Pattern.compile("\\?").matcher(privateInfo).find()) {
                                "&relationId="
                            } else {
                                "?relationId="
                            } + userInfo.relationId
                        }
                    }
                    // Both outcomes invoke the callback, so the caller's loading indicator is
                    // turned off on success and on error.
                    TbkHttpClient.submitText(data.title ?: "", privateInfo ?: "", object : OnResultListener<String> {
                        override fun onResult(result: String) {
                            data.privateInfo = result
                            callback.invoke(true)
                        }

                        override fun onError(status: String, msg: String) {
                            callback.invoke(false)
                        }
                    })
                }

                // A lookup failure reports false without making the text submission.
                override fun onUrlType(type: Enums.UlandUrlType) {
                    callback.invoke(false)
                }
            })
        }


    }

    /**
     * Reads the row's comment label, so it depends on bindItem having set it for this post. For JD
     * the fetched link goes right after the instruction phrase. The text is wrapped in the share
     * prefix and suffix from TKLParseUtils, saved with setTbCode and placed on the clipboard.
     */
    private fun copyComment(holder: RecyclerView.ViewHolder?, data: RebateCircleBean.RebateCircle) {
        val finalContent: String = if (data.source == Platform.PLATFORM_JD.cName) {
            val oldString: String = holder?.itemView?.findViewById<TextView>(R.id.commentText)?.text.toString()
            oldString.replace("点击【抢购地址】", "点击【抢购地址】 " + data.privateInfo, false)
        } else {
            val oldString: String = holder?.itemView?.findViewById<TextView>(R.id.commentText)?.text.toString()
            oldString.replace("", "" + data.privateInfo, false)
        }
        if (finalContent.isNotEmpty()) {
            context.showToastWithLayout(context.resources.getString(R.string.copy_comment2clip), gravity = Gravity.CENTER, heightMargin = 100, layoutRes = R.layout.toast_comment_rectangle)
            val tbCode = (TKLParseUtils.getShareInfo()?.prefix ?: "") + finalContent + (TKLParseUtils.getShareInfo()?.suffix ?: "")
            AppSettings.getInstance().setTbCode(tbCode)
            val clip = ClipData.newPlainText("label", tbCode)
            clipboardManager?.setPrimaryClip(clip)
        }

        // Events are reported even when nothing was copied.
        UmengManager.reportEvent("Copy_Comment")
        GaManager.sendEvent("", "")
    }

    /**
     * Copies the recommendation label as displayed and also saves it with setTbCode, replacing any
     * comment copied earlier.
     */
    private fun copyRecommendReason(holder: RecyclerView.ViewHolder?) {
        val finalContent: String = holder?.itemView?.findViewById<TextView>(R.id.recommendReason)?.text.toString()
        if (finalContent.isNotEmpty()) {
            context.showToastWithLayout(context.resources.getString(R.string.copy_comment2clip), gravity = Gravity.CENTER, heightMargin = 100)
            AppSettings.getInstance().setTbCode(finalContent)
            val clip = ClipData.newPlainText("label", finalContent)
            clipboardManager?.setPrimaryClip(clip)
        }
    }

    /**
     * Copies the incoming post's fields onto the stored post with the same id. pid, privateInfo
     * and productType are not copied, so a fetched link survives the update. pictures is cleared
     * so the next bind rebuilds the picture view from the new data. Does nothing when no id
     * matches.
     */
    fun updateItem(data: RebateCircleBean.RebateCircle) {
        val item = mDatas.find({ it.id == data.id })
        item?.let {
            it.couponInfo = data.couponInfo
            it.couponUrl = data.couponUrl
            it.dateTime = data.dateTime
            it.description = data.description
            it.imgs = data.imgs
            it.itemId = data.itemId
            it.payPrice = data.payPrice
            it.zkFinalPrice = data.zkFinalPrice
            it.publisher = data.publisher
            it.source = data.source
            it.title = data.title
            it.userCommission = data.userCommission
            it.videoUrl = data.videoUrl
            it.pictures = null
            notifyItemChanged(mDatas.indexOf(it))
        }
    }

    /**
     * Removes the first post with a matching id. It notifies the removal and a range change
     * starting at that index, so rows below rebind with their new positions. Without a match
     * nothing changes.
     */
    fun removeById(data: RebateCircleBean.RebateCircle) {
        val item = mDatas.find({ it.id == data.id })
        item?.let {
            LogUtils.printLog(this, "HomeRebateCircleFragment", "title--" + item.title + "pos--" + mDatas.indexOf(item))
            val index = mDatas.indexOf(it)
            mDatas.removeAt(index)
            notifyItemRemoved(index)
            notifyItemRangeChanged(index, itemCount)
        }

    }

}
