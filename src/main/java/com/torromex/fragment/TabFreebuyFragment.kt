/*
 * Loads a list of free-buy goods through FreeBuyPresenter into a RecyclerView and sends a tapped
 * item to a goods detail page or an item page, based on its platform source, login token, relation
 * authorization and the user's isZeroShopped flag. initFragment builds the presenter and adapter
 * in initView, then requests data; the presenter answers through getDatasSuc or getDatasFail. A
 * tap on an item goes through click2Detail. For Taobao and Tmall items, the req flag blocks a
 * second zero-buy check while one is pending. If the user is not logged in, readyData (and
 * readyJDGood for JD) hold the item, and ready2Detail can later open it.
 */
package com.torromex.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.hubert.guide.core.Controller

import com.torromex.R
import com.torromex.activity.LoginActivity2
import com.torromex.activity.WxQrcodeActivity
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.FreeBuyAdapter
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.analytics.GaManager
import com.torromex.data.FreeBuyBean
import com.torromex.data.TbkForward
import com.torromex.data.enums.DetailPageShowType
import com.torromex.data.enums.Platform
import com.torromex.ext.decryptText
import com.torromex.ext.getUserInfo
import com.torromex.ext.lastClickTime
import com.torromex.ext.saveUserInfo
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.AlibcManager
import com.torromex.manager.EventPendingManager
import com.torromex.manager.AppPrefs
import com.torromex.presenter.SearchGoodsResultPresenter
import com.torromex.presenter.contract.FreeBuyActivityContract
import com.torromex.presenter.FreeBuyPresenter
import com.torromex.ui.goodsdetail.view.GoodsDetailActivity
import com.torromex.utils.DialogHelper
import com.torromex.utils.NavBarUtils
import com.torromex.widget.FreebuyInterceptDialog
import com.torromex.widget.guide_dialog.GuideFreebuy

class TabFreebuyFragment : BaseFragment(), View.OnClickListener, FreeBuyActivityContract.View {

    companion object {
        /**
         * reqType is kept in the fragment arguments, so an instance the system recreates keeps it.
         */
        fun newInstance(reqType: Int): TabFreebuyFragment {
            val fragment = TabFreebuyFragment()
            fragment.arguments = Bundle().apply { putInt("reqType", reqType) }
            return fragment
        }
    }

    /**
     * Read from the arguments on each access and 0 when absent; 1 hides the add-WeChat row, and 0
     * selects the first analytics label prefix.
     */
    private val reqType: Int get() = arguments?.getInt("reqType") ?: 0
    /**
     * Item tapped while logged out; ready2Detail clears it once it launches the detail page.
     */
    private var readyData: FreeBuyBean.FreeBuy? = null
    /**
     * Set only for JD items: the first search result matching readyData.
     */
    private var readyJDGood: TbkForward? = null
    /**
     * True while a Taobao/Tmall zero-buy check is pending; both ZeroResult callbacks reset it.
     */
    private var req = false
    override fun setLayoutId(): Int {
        return R.layout.fragment_tab_freebuy
    }

    /**
     * Relies on the view existing (requireView). initView must run first because it assigns
     * mPresenter, which getFreeBuyData calls with a safe call.
     */
    override fun initFragment() {
        if (reqType == 1) {
            val container: LinearLayout = requireView().findViewById(R.id.ll_addWx)
            container.visibility = View.GONE
        }
        initView()
        getFreeBuyData()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initView() {
        mPresenter = FreeBuyPresenter(this)
        // mDatas starts as an empty list, so the adapter is null only when the fragment has no
        // context.
        mAdapter = if (mDatas == null) null else context?.let { FreeBuyAdapter(it, mDatas!!) }
        requireView().findViewById<RecyclerView>(R.id.freeGoodsList).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.freeGoodsList).isNestedScrollingEnabled = true
        requireView().findViewById<RecyclerView>(R.id.freeGoodsList).adapter = mAdapter
        requireView().findViewById<TextView>(R.id.addWx).setOnClickListener(this)

        mAdapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<FreeBuyBean.FreeBuy> {
            override fun onItemClick(position: Int, data: FreeBuyBean.FreeBuy) {
                // Stores the decrypted couponUrl back on the item, because dealBuyFreeGoods later
                // passes data.couponUrl to AlibcManager.openItemPage.
                data.couponUrl = decryptText(data.couponUrl)
                click2Detail(data)
                GaManager.sendEvent(
                    (if (reqType == 0) "0元购" else "福利购") + "商品列表页",
                    "点击商品详情",
                    data.title ?: ""
                )
            }

            override fun onItemLongClick(position: Int, data: FreeBuyBean.FreeBuy) {
            }

        })
    }

    private var mPresenter: FreeBuyPresenter? = null
    private fun getFreeBuyData() {
        // The empty first argument and reqType select the list; the result returns through
        // getDatasSuc or getDatasFail.
        mPresenter?.getDatas("", reqType)
    }

    /**
     * A non-empty rule replaces the rule text. A null or empty list returns early, so the old
     * items stay and no guide is shown; otherwise the adapter content is replaced.
     */
    override fun getDatasSuc(rule: String, datas: List<FreeBuyBean.FreeBuy>?) {
        if (!NavBarUtils.isFragmentValid(this)) return
        if (rule.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.freeRule)?.apply {
                text = rule
            }
        }
        if (datas.isNullOrEmpty()) return
        mAdapter?.clear()
        mAdapter?.addNewDatas(datas)
        // Shows the list guide 500 ms later on the BaseActivity handler; if the handler or the
        // adapter's itemView is null, no guide appears.
        BaseActivity.getHandler()?.postDelayed({
            val it = mAdapter?.itemView
            if (it != null) {
                GuideFreebuy.showStepGuide(
                    GuideFreebuy.FREEBUY_LIST,
                    it,
                    object : GuideFreebuy.GuideClick {
                        // Passes the tap through to the highlighted view, then removes the guide through the
                        // controller.
                        override fun onclick(view: View, controller: Controller?) {
                            view.performClick()
                            controller?.remove()
                        }
                    })
            }
        }, 500)
    }

    /**
     * status and msg are ignored; the user always sees the same fixed toast.
     */
    override fun getDatasFail(status: String, msg: String) {
        activity?.let { it.showToastWithLayout("数据获取失败，稍后再试") }
    }

    private var mDatas: MutableList<FreeBuyBean.FreeBuy>? = mutableListOf()
    private var mAdapter: FreeBuyAdapter? = null

    /**
     * Acts only when the add-WeChat view is the source. The analytics event is sent even when the
     * 800 ms debounce skips opening WxQrcodeActivity.
     */
    override fun onClick(v: View?) {
        val it = requireView().findViewById<TextView>(R.id.addWx)
        if (v == it) {
            activity?.let {
                val context: Context = it
                // ignore repeated taps within 800 ms
                if (System.currentTimeMillis() - lastClickTime >= 800) {
                    val intent = Intent(context, WxQrcodeActivity::class.java)
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                    lastClickTime = System.currentTimeMillis()
                }
            }
            GaManager.sendEvent("0元购商品列表页", "点击进群有礼按钮")
        }
    }

    /**
     * Taobao/Tmall items open only once authorization is granted. JD items open only when
     * readyJDGood is set, and then both fields are cleared. Any other source, or an unmet
     * condition, leaves readyData in place.
     */
    private fun ready2Detail() {
        readyData?.apply {
            when (source) {
                Platform.PLATFORM_TB.cName, Platform.PLATFORM_TM.cName -> {
                    if (AlibcManager.isRelationAuthorized()) {
                        GoodsDetailActivity.launchDetail(
                            activity,
                            this.toTbkForward(),
                            DetailPageShowType.FB
                        )
                        readyData = null
                    }
                }
                Platform.PLATFORM_JD.cName -> {
                    if (readyJDGood != null) {
                        GoodsDetailActivity.launchDetail(activity, readyJDGood!!, DetailPageShowType.FB)
                        readyJDGood = null
                        readyData = null
                    }
                }
            }
        }
    }

    fun click2Detail(data: FreeBuyBean.FreeBuy) {
        when (data.source) {
            Platform.PLATFORM_TB.cName, Platform.PLATFORM_TM.cName -> {
                // No login token: remember the item and open the login screen instead of
                // continuing.
                if (AppPrefs.instance.loginToken.isNullOrEmpty()) {
                    //未登录状态
                    readyData = data
                    activity?.let {
                        LoginActivity2.launch(it)
                    }
                } else {
                    // Without relation authorization, only the auth dialog is shown and no request
                    // is made.
                    if (!AlibcManager.isRelationAuthorized()) {
                        activity?.let {
                            DialogHelper.instance.showToAuthDialog(it)
                        }
                    } else {
                        if (req) return
                        req = true
                        // Always sends 0 here, not reqType.
                        mPresenter?.getDatas("", 0, object : FreeBuyActivityContract.ZeroResult {
                            override fun onResult(success: Boolean) {
                                req = false
                                val user = getUserInfo()
                                // With no stored user the flow stops; req has already been reset.
                                user ?: return
                                // Example: isZeroShopped false and success true dispatches pending
                                // events, sets and saves the flag, and passes true, which shows
                                // the intercept dialog. Only false with false passes false, which
                                // opens the item page directly.
                                if (!user.isZeroShopped && success) {
                                    EventPendingManager.dispatchPendingEvent()
                                    user.isZeroShopped = true
                                    saveUserInfo(user)
                                }
                                dealBuyFreeGoods(user.isZeroShopped || success, data)
                            }

                            override fun onEmpty() {
                                req = false
                                activity?.let { it.showToastWithLayout("数据获取失败，稍后再试") }
                            }
                        })

                    }
                }
            }
            Platform.PLATFORM_JD.cName -> {
                // Looks up the JD goods by pid and itemId; only the first result is used, and an
                // empty result does nothing.
                SearchGoodsResultPresenter().getSearchList(
                    data.pid, 0, false, Platform.PLATFORM_JD, 1, 1, data.itemId, ""
                ) {
                    it.firstOrNull()?.apply {
                        // The login check runs after the search, so readyJDGood can hold the found
                        // goods for ready2Detail.
                        if (AppPrefs.instance.loginToken.isNullOrEmpty()) {
                            //未登录状态
                            readyData = data
                            readyJDGood = it.firstOrNull()
                            activity?.let {
                                LoginActivity2.launch(it)
                            }
                        } else {
                            val user = getUserInfo()
                            if (user != null) {
                                // A zero-shopped user must confirm in the intercept dialog before
                                // the detail page opens; others go straight there. A null user
                                // does nothing.
                                if (user.isZeroShopped && activity != null) {
                                    FreebuyInterceptDialog(
                                        activity!!,
                                        object : FreebuyInterceptDialog.BtnClickCallback {
                                            override fun onConfirmBtnClick(dialog: Dialog) {
                                                dialog.dismiss()
                                                GoodsDetailActivity.launchDetail(
                                                    activity,
                                                    this@apply,
                                                    DetailPageShowType.FB
                                                )
                                            }

                                            override fun onCancelBtnClick(dialog: Dialog) {
                                                dialog.dismiss()
                                            }
                                        }).show()
                                } else {
                                    GoodsDetailActivity.launchDetail(
                                        activity,
                                        this@apply,
                                        DetailPageShowType.FB
                                    )
                                }
                            }

                        }
                    }
                }
            }

        }

    }

    /**
     * Returns when the activity is not valid. true shows the intercept dialog before the detail
     * page; false opens the item page with no delay.
     */
    private fun dealBuyFreeGoods(isZeroShopped: Boolean, data: FreeBuyBean.FreeBuy) {
        if (!NavBarUtils.isActivityValid(activity)) return
        if (isZeroShopped) {
            FreebuyInterceptDialog(activity!!, object : FreebuyInterceptDialog.BtnClickCallback {
                override fun onConfirmBtnClick(dialog: Dialog) {
                    dialog.dismiss()
                    // Authorization is checked again at confirm time, and the auth dialog is shown
                    // instead if it is missing.
                    if (!AlibcManager.isRelationAuthorized()) {
                        DialogHelper.instance.showToAuthDialog(activity!!)
                    } else {
                        GoodsDetailActivity.launchDetail(
                            activity,
                            data.toTbkForward(),
                            DetailPageShowType.FB
                        )
                    }

                }

                override fun onCancelBtnClick(dialog: Dialog) {
                    dialog.dismiss()
                }
            }).show()
        } else {
            // A null couponUrl skips opening the item page.
            data.couponUrl?.let {
                activity?.let { it1 ->
                    AlibcManager.openItemPage(
                        it1, it, data.itemId, data.pid,
                        delay = 0L
                    )
                }
            }
        }
    }

    /**
     * Returns null before initView runs or when the adapter could not be created.
     */
    fun getAdapter(): FreeBuyAdapter? {
        return mAdapter
    }
}
