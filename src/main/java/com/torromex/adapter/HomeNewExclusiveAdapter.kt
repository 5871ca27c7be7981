/*
 * Shows each ExclusiveAct as a card of width itemWidth, with title, text, button and image, and
 * routes a button tap by linkType. Type 1 opens a native screen picked by linkContent, type 2
 * opens linkContent as an H5 page, and type 3 hands url and pid to Act618Activity before launching
 * it. The view of any card whose linkContent is "FreeBuy" is kept in freeBuyItemView for outside
 * readers. Entries behind a login check AppPrefs.loginToken and show the no-login dialog when it
 * is missing.
 */
package com.torromex.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.activity.Act618Activity
import com.torromex.activity.FreeBuyActivity
import com.torromex.activity.RebateWithdrawActivity
import com.torromex.activity.WxQrcodeActivity
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.analytics.GaManager
import com.torromex.data.ExclusiveAct
import com.torromex.ext.loadImageWithOptions
import com.torromex.ext.openH5Page
import com.torromex.ext.startActivity
import com.torromex.ext.toHttpUrl
import com.torromex.manager.AppPrefs
import com.torromex.utils.DialogHelper
import com.torromex.widget.guide_dialog.GuideFreebuy
import kotlinx.android.synthetic.main.item_home_new_exclusive.view.*

class HomeNewExclusiveAdapter(
    private val mContext: Context,
    var itemWidth: Float,
    mDatas: List<ExclusiveAct>,
) :
    CommonRecyclerAdapter<ExclusiveAct>(mContext, mDatas) {

    // This is set each time a "FreeBuy" item is bound and is never cleared in this class, so it
    // holds the last such view bound.
    var freeBuyItemView: View? = null
        private set

    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.item_home_new_exclusive, null)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : CommonRecyclerAdapter.Holder(view)

    override fun onBind(
        holder: RecyclerView.ViewHolder?,
        position: Int,
        data: ExclusiveAct,
    ) {
        val itemView = holder?.itemView ?: return
        itemView.run {
            Container.run {
                // The cast requires Container's parent to be a FrameLayout. The float width is
                // truncated, so 180.7 becomes 180.
                val params: FrameLayout.LayoutParams =
                    this.layoutParams as FrameLayout.LayoutParams
                params.width = itemWidth.toInt()
                layoutParams = params
            }
            actName?.run {
                this.text = data.title
            }
            actDesc?.run {
                this.text = data.text
            }
            actBtn?.run {
                this.text = data.btn
            }
            actBtn?.run {
                // When valid is false the button is disabled, and a disabled view does not deliver
                // the click set below.
                this.isEnabled = data.valid
            }
            actImg?.run {
                loadImageWithOptions(data.img.toHttpUrl())
            }
            if (data.linkContent == "FreeBuy") {
                freeBuyItemView = itemView
            }
            actBtn?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // This event fires before routing, for an empty title or any linkContent
                    // containing "firstOrderSubsidy".
                    if (data.title == "" || data.linkContent.contains(
                            "firstOrderSubsidy"
                        )
                    ) {
                        GaManager.sendEvent("", "")
                    }
                    when (data.linkType) {
                        1 -> {
                            if (!data.linkContent.isNullOrEmpty()) {
                                when (data.linkContent) {
                                    "FreeBuy" -> {
                                        // Without a login token the login prompt is shown instead
                                        if (AppPrefs.loginToken.isNullOrEmpty() && !GuideFreebuy.canShowStepGuide()) {
                                            DialogHelper.showNoLoginDialog(mContext as Activity)
                                            // The return leaves onClick, so neither the activity
                                            // nor the event below runs.
                                            return
                                        }
                                        mContext.startActivity<FreeBuyActivity>()
                                        GaManager.sendEvent("", "")
                                    }

                                    "RebateWithdraw" -> {
                                        // Unlike FreeBuy, this entry needs a token with no guide
                                        // exception.
                                        if (AppPrefs.loginToken.isNullOrEmpty()) {
                                            DialogHelper.showNoLoginDialog(mContext as Activity)
                                            return
                                        }
                                        mContext.startActivity<RebateWithdrawActivity>()
                                        GaManager.sendEvent("", "")
                                    }

                                    "WxQrcode" -> {
                                        // No login check is made here. Type 1 values other than
                                        // these three do nothing.
                                        mContext.startActivity<WxQrcodeActivity>()
                                        GaManager.sendEvent("", "")
                                    }
                                }
                            }
                        }

                        2 -> {
                            data.linkContent?.let {
                                it.openH5Page(mContext as Activity)
                            }
                        }
                        3 -> {
                            Act618Activity.run {
                                // launch receives only the Activity, so the url and pid are
                                // assigned to these members before it is called.
                                this.pendingUrl = data.linkContent
                                this.pendingPid = data.pid
                                this.launch(mContext as Activity)
                            }
                        }
                    }
                }

            })
        }
    }
}
