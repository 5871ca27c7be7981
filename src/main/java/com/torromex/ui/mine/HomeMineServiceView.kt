/*
 * Builds the personal-center service grid. ConfigPresenter.loadServices supplies a list of Service
 * entries, and each entry becomes an inflated item with an icon, a title and an optional corner
 * badge. A tap routes by the entry's numeric openType to a screen or an H5 page. The list loads
 * once from the constructor and again on every updateService call, and each load replaces all
 * child views; the companion separately holds a replaceable default JSON string.
 */
package com.torromex.ui.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.activity.BuyingToolsDefaultActivity
import com.torromex.activity.GoodsCollectionActivity
import com.torromex.activity.H5Activity
import com.torromex.activity.InvitationCodeActivity
import com.torromex.activity.MiniProgramShareActivity
import com.torromex.activity.MyFansActivity
import com.torromex.activity.TransformLinkActivity
import com.torromex.activity.WxQrcodeActivity
import com.torromex.analytics.GaManager
import com.torromex.data.Service
import com.torromex.data.enums.H5Type
import com.torromex.ext.lastClickTime
import com.torromex.ext.loadImageWithSize
import com.torromex.manager.UmengManager
import com.torromex.presenter.ConfigPresenter
import com.torromex.widget.customview.WeightFlowLayout

/***
 * 个人中心，我的服务
 */
class HomeMineServiceView: WeightFlowLayout {

    companion object {
        /**
         * Companion state is shared by every instance, so setDefaultServices changes what
         * getDefaultServices returns for all callers in the process.
         */
        private var defaultServicesJson = "{\"UserServiceList\":[{\"Corner\":\"\",\"ImageUrl\":\"http://img.shopping-app.example/sqbrowser/interface/Mine_collect_icon@2x.png\",\"OpenType\":1,\"OpenUrl\":\"\",\"Title\":\"我的收藏\"},{\"Corner\":\"\",\"ImageUrl\":\"http://img.shopping-app.example/sqbrowser/interface/Mine_fans_icon@2x.png\",\"OpenType\":2,\"OpenUrl\":\"\",\"Title\":\"我的粉丝\"},{\"Corner\":\"\",\"ImageUrl\":\"http://img.shopping-app.example/sqbrowser/interface/my_icon_links@2x.png\",\"OpenType\":3,\"OpenUrl\":\"\",\"Title\":\"一键转链\"},{\"Corner\":\"领红包\",\"ImageUrl\":\"http://img.shopping-app.example/sqbrowser/interface/Mine_helper_icon@2x.png\",\"OpenType\":4,\"OpenUrl\":\"\",\"Title\":\"省钱助手\"},{\"Corner\":\"New\",\"ImageUrl\":\"http://img.shopping-app.example/sqbrowser/interface/my_icon_miniprogram@2x.png\",\"OpenType\":5,\"OpenUrl\":\"\",\"Title\":\"省钱小程序\"},{\"Corner\":\"\",\"ImageUrl\":\"http://img.shopping-app.example/sqbrowser/interface/Mine_support_icon@2x.png\",\"OpenType\":999,\"OpenUrl\":\"http://h5.shopping-app.example/helper/help.html\",\"Title\":\"帮助中心\"},{\"Corner\":\"\",\"ImageUrl\":\"http://img.shopping-app.example/sqbrowser/interface/Mine_invite_icon@2x.png\",\"OpenType\":6,\"OpenUrl\":\"\",\"Title\":\"填写邀请码\"},{\"Corner\":\"Hot\",\"ImageUrl\":\"http://img.shopping-app.example/sqbrowser/interface/Mine_poster_icon@2x.png\",\"OpenType\":7,\"OpenUrl\":\"\",\"Title\":\"邀请好友\"}]}"
        fun getDefaultServices(): String{
            return defaultServicesJson
        }
        fun setDefaultServices(json: String){
            defaultServicesJson = json
        }
    }

     /**
      * Every inflation of this view starts a service load at once, using a fresh ConfigPresenter.
      */
     constructor(context: Context,  attributeSet: AttributeSet?) : super(context, attributeSet) {
         LogUtils.log(this, "HomeMineServiceView", "init")
        updateService()
    }

    private fun createServiceView(service: Service): View {
        val view = inflate(context, R.layout.item_my_services, null)
        // The item is inflated without a parent, so its XML layout params are dropped;
        // wrap-content MarginLayoutParams are supplied here instead.
        view?.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        view?.findViewById<ImageView>(R.id.serviceIcon)?.let {
            it.loadImageWithSize(service.imageUrl)
        }
        view?.findViewById<TextView>(R.id.serviceText)?.let {
            it.text = service.title
        }
        // The badge is shown only for a non-empty corner; otherwise temp_flag keeps the visibility
        // its layout declares, since items are never reused.
        if (!service.corner.isNullOrEmpty()) {
            view?.findViewById<TextView>(R.id.temp_flag)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.temp_flag)?.text = service.corner
        }
          bindClickListener(view, service)
        return view
    }

    /**
     * Dispatch table: 1 collection, 4 WeChat QR screen, 2 fans, 6 invitation code, 999 H5 page, 7
     * SunIncomeActivity, 3 link transform, 5 mini program, 8 buying tools; any other value does
     * nothing. Types 1 and 4 launch from any Context, while the rest need an Activity context and
     * are silently ignored otherwise.
     */
    private fun bindClickListener(view: View?, service: Service) {
        view?.setOnClickListener {
            if (service.openType == 1) {
                context?.let {
                    // Debounce on the shared lastClickTime, stamped only after a launch: a tap at
                    // t=1000 ms launches, a tap at 1500 is dropped (500 < 800), and one at 1900
                    // launches again. Only types 1 and 4 are debounced.
                    if (System.currentTimeMillis() - lastClickTime >= 800) {
                        val intent = Intent(it, GoodsCollectionActivity::class.java)
                        if (it !is Activity) {
                            // Starting an activity from a non-Activity context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        it.startActivity(intent)
                        lastClickTime = System.currentTimeMillis()
                    }
                }
                // 我的收藏
                GaManager.sendEvent("个人中心", "个人中心_收藏夹")
                // This report and the event above fire on every type 1 tap, including taps the 800
                // ms check suppressed.
                UmengManager.reportEvent("Person_collect")
            } else if (service.openType == 4) {
                // 省钱小助手
                context?.let {
                    // Same debounce and NEW_TASK handling as type 1, but no analytics event is
                    // sent.
                    if (System.currentTimeMillis() - lastClickTime >= 800) {
                        val intent = Intent(it, WxQrcodeActivity::class.java)
                        if (it !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        it.startActivity(intent)
                        lastClickTime = System.currentTimeMillis()
                    }
                }
            } else if (service.openType == 2) {
                // 我的粉丝
                (context as? Activity)?.let {
                    GaManager.sendEvent("个人中心", "个人中心_我的粉丝")
                    MyFansActivity.open(it)
                }
            } else if (service.openType == 6) {
                // 填写邀请码
                (context as? Activity)?.let {
                    GaManager.sendEvent("个人中心", "个人中心_填写邀请码")
                    InvitationCodeActivity.startActivity(it)
                }
            } else if (service.openType == 999) {
                // 跳转H5
                (context as? Activity)?.let { activity ->
                    service.openUrl?.let {
                        // A null or empty openUrl makes the tap do nothing.
                        if (it.isNotEmpty()) {
                            // H5Activity receives the source as the serializable H5Type.OTHER
                            // under "from" and the page address under "url".
                            val bundle = Bundle()
                            bundle.putSerializable("from", H5Type.OTHER)
                            bundle.putString("url", it)
                            activity.startActivity(
                                Intent(context, H5Activity::class.java).putExtras(bundle)
                            )
                        }
                    }
                }
            } else if (service.openType == 7) {
                // 邀请好友
                (context as? Activity)?.let {
                    GaManager.sendEvent("个人中心", "个人中心_邀请好友")
                    SunIncomeActivity.start(it)
                }
            } else if (service.openType == 3) {
                // 一键转链
                (context as? Activity)?.let {
                    GaManager.sendEvent("个人中心", "个人中心_一键转链")
                    TransformLinkActivity.start(it)
                }
            } else if (service.openType == 5) {
                // 省钱小程序
                (context as? Activity)?.let {
                    GaManager.sendEvent("个人中心", "个人中心_省钱小程序")
                    MiniProgramShareActivity.open(it)
                }
            } else if (service.openType == 8) {
                // 抢购神器
                (context as? Activity)?.let {
                    GaManager.sendEvent("个人中心", "个人中心_抢购神器")
                    BuyingToolsDefaultActivity.start(it)
                }
            }
        }

    }

    /**
     * A caller may pass its own presenter; otherwise a new ConfigPresenter is created per call.
     */
    fun updateService(presenter: ConfigPresenter? = null) {
        LogUtils.log(this, "HomeMineServiceView", "updateService")
        val configPresenter = presenter ?: ConfigPresenter()
        // The callback rebuilds the grid from whatever list arrives.
        configPresenter.loadServices { it ->
            LogUtils.log(this, "HomeMineServiceView", "serviceList->${it}")
            // Children are cleared first, so repeated loads never duplicate items, and a null or
            // empty list leaves the grid empty.
            removeAllViews()
            if (!it.isNullOrEmpty()) {
                it.forEach {
                    val item = createServiceView(it)
                    addView(item)
                }
            }
        }
    }
}
