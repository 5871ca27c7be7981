/*
 * Shows a bottom banner that either asks the user to log in or displays the first unread broadcast
 * stored in the database. setBottomData rebuilds the stored broadcasts from "id|content" entries,
 * keeping only records already marked as read, then calls setLoginStatus. setLoginStatus chooses
 * between the fixed login prompt and showNotify. showNotify puts the shown broadcast's id in the
 * button's tag, so the click handler can find that record again, open its extra URL if it has one,
 * mark it looked and hide the banner.
 */
package com.torromex.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.noober.background.view.BLTextView
import com.torromex.logging.log
import com.torromex.R
import com.torromex.activity.Act618Activity
import com.torromex.app.SharkApp
import com.torromex.data.enums.H5Type
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.BannerDataBean
import com.torromex.db.bean.BottomBroadcastBean
import com.torromex.db.dao.DaoSession
import com.torromex.manager.AppPrefs
import com.torromex.utils.DialogHelper
import net.wtking.dao.util.DaoUtils

class BottomBroadcastView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {

    private var mView: View? = null
    private val TAG: String = "BottomBroadcastView"
    private var mShowData: BottomBroadcastBean? = null

    init {
        // Inflating with this as root attaches the layout and returns this view, so mView is the
        // banner itself and the FrameLayout cast holds.
        mView = LayoutInflater.from(context).inflate(R.layout.view_bottom_broadcast, this) as FrameLayout
        try {
            // The banner starts hidden; only setLoginStatus or showNotify make it visible.
            visibility = View.GONE
            initListener()
        } catch (e: Exception) {

        }
    }

    private fun initListener() {
        mView?.setOnClickListener {
            //相当于禁用整个事件，上下层的点击事件都将不会触发
        }
        mView?.findViewById<BLTextView>(R.id.operateBtn)?.setOnClickListener(OnClickListener {
            // When logged in, a press acknowledges the current broadcast; when logged out, the
            // button reads as a login prompt, so the no-login dialog opens instead.
            if (AppPrefs.instance.loginToken.isNotEmpty()) {
                val session: DaoSession? = DatabaseManager.getSession()
                // The record is found by matching broadId against the tag that showNotify set; if
                // no record matches, the banner is simply hidden.
                val data: BottomBroadcastBean? = session?.bottomBroadcastBeanDao?.loadAll()
                    ?.firstOrNull { it.broadId == mView?.findViewById<BLTextView>(R.id.operateBtn)?.tag }
                if (data != null) {
                    if (data.extra.isNotEmpty()) {
                        val intent = Intent(context, Act618Activity::class.java)
                        intent.putExtra("url", data.extra)
                        intent.putExtra("from", H5Type.OTHER)
                        context.startActivity(intent)
                    }
                    // Marking it looked drops it from showNotify's unread filter and lets
                    // setBottomData keep it rather than delete it.
                    data.looked = true
                    session?.bottomBroadcastBeanDao?.let { DaoUtils.save(it, data) }
                }
                // The banner is hidden whether or not a record was found; the next unread
                // broadcast appears only on the next setLoginStatus call.
                visibility = View.GONE
            } else {
                val curActivity = SharkApp.currentActivity
                curActivity?.let {
                    DialogHelper.instance.showNoLoginDialog(it, true)
                }
            }
        })
    }

    /**
     * The logged-out branch ignores stored data. The logged-in branch sets a default button text,
     * which showNotify may override or leave on a hidden banner.
     */
    fun setLoginStatus() {
        if (AppPrefs.instance.loginToken.isEmpty()) {
            mView?.findViewById<BLTextView>(R.id.operateBtn)?.text = "立即登录"
            mView?.findViewById<MarqueeTextView>(R.id.broadcastContent)?.text = "登录APP,立享大额优惠券!"
            mView?.findViewById<MarqueeTextView>(R.id.broadcastContent)
                ?.init(SharkApp.currentActivity?.windowManager)
            mView?.findViewById<MarqueeTextView>(R.id.broadcastContent)?.startScroll()
            visibility = View.VISIBLE
        } else {
            mView?.findViewById<BLTextView>(R.id.operateBtn)?.text = "我知道了"
            try {
                showNotify()
            } catch(e:Exception) {

            }
        }
    }

    private fun showNotify() {
        // Hiding first means the banner stays hidden when there is no unread record.
        visibility = View.GONE
        val session: DaoSession? = DatabaseManager.getSession()
        val data: BottomBroadcastBean? = session?.bottomBroadcastBeanDao?.loadAll()
            ?.filter { it.looked != true }?.firstOrNull()
        log(session, TAG, data?.content.toString())
        if (data != null) {
            mView?.findViewById<MarqueeTextView>(R.id.broadcastContent)?.text = data?.content
            // The tag links the button to this record for the click handler.
            mView?.findViewById<BLTextView>(R.id.operateBtn)?.tag = data?.broadId
            mView?.findViewById<BLTextView>(R.id.operateBtn)?.text =
                if (data?.extra.isNullOrEmpty()) "我知道了" else "立即查看"
            visibility = View.VISIBLE
            mView?.findViewById<MarqueeTextView>(R.id.broadcastContent)
                ?.init(SharkApp.currentActivity?.windowManager)
            mView?.findViewById<MarqueeTextView>(R.id.broadcastContent)?.startScroll()
            mShowData = data
        }
    }

    /**
     * Replaces all unread broadcasts with the given list, skipping ids already read, then
     * refreshes the banner.
     */
    fun setBottomData(data: List<BannerDataBean.InnerBean>) {
        val session: DaoSession? = DatabaseManager.getSession()
        try {
            val allBroadcast: MutableList<BottomBroadcastBean>? =
                session?.bottomBroadcastBeanDao?.loadAll()
            // Only unread records (looked null or false) are deleted, so read ones survive and
            // block duplicates below.
            val wantToRemove = allBroadcast?.filter { it.looked != true }

            if (wantToRemove != null) {
                //删掉之前没读的，然后对比接口数据，新增
                session?.bottomBroadcastBeanDao?.let { DaoUtils.deleteList(it, wantToRemove) }
            }


            //之前读过的
            val oldLooked = allBroadcast?.filter { it.looked == true }


            log(session, TAG, data.size.toString())
            data.forEach {
                val bean = BottomBroadcastBean()
                // For example, "42|Sale today" gives broadId "42" and content "Sale today"; an
                // entry with no pipe, or with extra pipes such as "a|b|c", is skipped.
                val arr = it.n.split("|")
                if (arr.size == 2) {
                    bean.broadId = arr[0]
                    bean.content = arr[1]
                    bean.extra = it.l
                    val existId = oldLooked?.filter { old -> old.broadId == bean.broadId }
                    // An id that was already read is not saved again, so a read broadcast never
                    // comes back as unread.
                    if (existId.isNullOrEmpty()) {
                        session?.bottomBroadcastBeanDao?.let { DaoUtils.save(it, bean) }
                    }
                }
            }
        } catch (e: Exception) {
            log(TAG, e.toString())
        }

        // This runs even after an exception, so the banner always reflects whatever the database
        // now holds.
        setLoginStatus()
    }
}
