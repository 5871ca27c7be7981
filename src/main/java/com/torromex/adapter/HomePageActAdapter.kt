/*
 * Shows the home page's activity banners in a RecyclerView and sends a tap to that activity's
 * destination. onCreate inflates one row per item, and onBind casts each entry to
 * HomeAct.ActDetail and passes it to bindItem. bindItem loads the banner image and sets a click
 * listener that logs the tap and calls jumpToTarget. jumpToTarget needs a non-empty login token,
 * sends an analytics event and rejects expired items. It then either opens Act618Activity with the
 * link (jumpType 1) or passes the link to the manager that matches the item's source (jumpType 2),
 * using the imported lastClickTime to drop repeat launches.
 */
package com.torromex.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torromex.logging.logEvent
import com.torromex.logging.setRoundedOutline
import com.torromex.R
import com.torromex.activity.Act618Activity
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.analytics.GaManager
import com.torromex.data.HomeAct
import com.torromex.data.enums.H5Type
import com.torromex.data.enums.Platform
import com.torromex.ext.lastClickTime
import com.torromex.ext.loadImageWithPlaceholder
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.AlibcManager
import com.torromex.manager.AppPrefs
import com.torromex.manager.JdJumpManager
import com.torromex.manager.PddManager
import com.torromex.utils.DialogHelper

class HomePageActAdapter(mContext: Context, mDatas: MutableList<Any?>) : CommonRecyclerAdapter<Any?>(mContext, mDatas) {
    /**
     * Kept so jumpToTarget can cast it to Activity for dialogs and launches, so those branches
     * need an Activity context.
     */
    val context = mContext
    override fun onCreate(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view: View = mInflater!!.inflate(R.layout.item_pagefirst_act_list, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : Holder(view) {

    }

    override fun onBind(holder: RecyclerView.ViewHolder?, position: Int, data: Any?) {
        // The cast requires every entry in mDatas to be a HomeAct.ActDetail; any other value, null
        // included, throws here.
        bindItem(holder, position, data as HomeAct.ActDetail)
    }

    fun bindItem(holder: RecyclerView.ViewHolder?, position: Int, data: HomeAct.ActDetail) {
        holder?.itemView?.run {
            // An empty imgUrl leaves the ImageView as it was.
            if (data.imgUrl.isNullOrEmpty().not()) {
                findViewById<ImageView>(R.id.actImg).loadImageWithPlaceholder(data.imgUrl, R.drawable.image_default)
                (findViewById<ImageView>(R.id.actImg)).setRoundedOutline(10f)
            }
            // The listener is replaced on each bind, so it always captures this row's data.
            setOnClickListener {
                logEvent(this@HomePageActAdapter, "homeAct", data.toString())
                jumpToTarget(data)
            }
        }
    }

    private fun jumpToTarget(target: HomeAct.ActDetail) {
        // Without a token only the login dialog appears; the analytics event below is not sent.
        if (AppPrefs.instance.loginToken.isNullOrEmpty()) {
            DialogHelper.showNoLoginDialog(context as Activity)
            return
        }
        GaManager.sendEvent("首页", "首页_碟片活动区", "${target.title}")
        // expireDate is compared with epoch milliseconds, and an item whose expireDate equals the
        // current time still counts as active.
        if (target.expireDate < System.currentTimeMillis()) {
            context.showToastWithLayout(msg = "该活动已过期")
        } else {
            // A jumpType other than 1 or 2 does nothing after the event is sent.
            when (target.jumpType) {
                1 -> {
                    if (target.itemLink.isNullOrEmpty()) {
                        return
                    }
                    val be = Bundle()
                    be.putString("url", target.itemLink)
                    be.putSerializable("from", H5Type.OTHER)
                    be.putString("pid", target.pid)
                    // With lastClickTime at 10000 and a tap at 10500, the gap of 500 is under 800,
                    // so the tap is dropped.
                    if (System.currentTimeMillis() - lastClickTime < 800) {
                        return
                    }
                    val inten = Intent(context, Act618Activity::class.java)
                    inten.putExtras(be)
                    // A launch from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                    if (context !is Activity)
                        inten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(inten)
                    // Set only after a launch, so dropped taps do not extend the 800 ms window.
                    lastClickTime = System.currentTimeMillis()
                }
                2 -> {

                    // A source that matches none of these cName values does nothing.
                    when (target.source) {
                        Platform.PLATFORM_TB.cName,
                        Platform.PLATFORM_TM.cName
                        -> {
                            // Until relation authorization is granted, the user is shown the auth
                            // dialog and no page opens.
                            if (!AlibcManager.isRelationAuthorized()) {
                                DialogHelper.showToAuthDialog(context as Activity)
                            } else {
                                AlibcManager.openItemPage(context as Activity, target.itemLink, "", target.pid, delay = 0L)
                            }
                        }
                        Platform.PLATFORM_JD.cName -> {
                            JdJumpManager.openJdUrl(context as Activity, target.itemLink)
                        }
                        Platform.PLATFORM_PDD.cName -> {
                            PddManager.openPddUrl(context, target.schemaUrl, target.itemLink)
                        }
                    }

                }
            }
        }

    }

}
