/*
 * Turns a product record into either a share screen or an item page, after an optional commission
 * lookup. getConponUrlByZTK asks the presenter for commission links, copies any result into the
 * same TbkForward, and routes by the returned URL type to shareProduct or openDetail. Sharing
 * launches TBKShareActivity at once, throttled by lastClickTime. The detail path waits one second
 * on a handler, then opens the item page from the message payload, and onDestroy empties that
 * handler.
 */
package com.torromex.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.fragment.app.Fragment
import com.torromex.logging.LogUtils
import com.torromex.constant.Enums
import com.torromex.data.HighCommision
import com.torromex.data.TbkForward
import com.torromex.ext.lastClickTime
import com.torromex.ext.toHttpsUrl
import com.torromex.manager.AlibcManager
import com.torromex.presenter.UrlTransformPresenter
import com.torromex.presenter.contract.HighCommissionContract
import com.torromex.ui.tbk.share.TBKShareActivity
import java.lang.ref.WeakReference

//页签商品
abstract class TabGoods : Fragment(), FragmentStateOperate {
    open fun setOnRefrash() {}
    open fun loginSucRefrash() {}
    abstract fun lazyLoadProductList()

    private var mUrlTransformPresenter: UrlTransformPresenter? = UrlTransformPresenter()
    private var mHandler: ActivityHandler? = null

    /**
     * On success the passed record is changed in place, so callers holding it see the new links;
     * on onUrlType it goes on unchanged.
     */
    fun getConponUrlByZTK(data: TbkForward, type: Enums.UlandUrlType) {
        mUrlTransformPresenter?.getHighCommission(data.itemId.toString(), data.pid, data.clickUrl, type, object : HighCommissionContract.HighCommissionListener {
            override fun onCommissionSuccess(high: HighCommision, type: Enums.UlandUrlType) {
                // Both coupon fields get the same value, so the detail path picks couponShareUrl
                // but ends with the same link.
                data.couponShareUrl = high.couponClickUrl
                data.couponClickUrl = high.couponClickUrl
                data.clickUrl = high.itemUrl
                data.pid = high.pid
                getConponUrlAfter(data, type)
            }

            override fun onUrlType(type: Enums.UlandUrlType) {
                getConponUrlAfter(data, type)
            }
        })
    }

    private fun getConponUrlAfter(data: TbkForward, type: Enums.UlandUrlType) {
        // Only SHARE and DETAIL lead anywhere; any other type ends the flow silently.
        when (type) {
            Enums.UlandUrlType.SHARE -> {
                shareProduct(data)
            }
            Enums.UlandUrlType.DETAIL -> {
                openDetail(data)
            }
            else -> {
            }
        }
    }

    fun shareProduct(data: TbkForward) {
        val bundle = Bundle()
        val shareUrl = data.clickUrl
        // Only clickUrl is checked here, even when the coupon fields are set.
        if (shareUrl.isNullOrEmpty()) {
            return
        }
        bundle.putSerializable("tbk_share_key", data)
        val context = context
        // A call within 800 ms of the last stamped launch, e.g. at 500 ms, is dropped.
        if (context != null && System.currentTimeMillis() - lastClickTime >= 800) {
            val intent = Intent(context, TBKShareActivity::class.java)
            intent.putExtras(bundle)
            // A non-Activity context has no task to start into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            // Stamped only after a real launch, so dropped or empty calls do not extend the
            // window.
            lastClickTime = System.currentTimeMillis()
        }
    }

    private fun openDetail(data: TbkForward) {
        val activity = activity
        if (activity != null) {
            // One handler per fragment, so onDestroy can cancel what is still pending.
            val handler = mHandler ?: ActivityHandler(activity).also { mHandler = it }
            // After one second the runnable hands the record to handleMessage as a Serializable
            // under "data" with what = 0.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    val message = Message()
                    val bundle = Bundle()
                    message.what = 0
                    bundle.putSerializable("data", data)
                    message.data = bundle
                    handler.sendMessage(message)
                }
            }, 1000)
        }
    }

    /**
     * Each time the tab becomes visible the subclass hook runs; a false hint does nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            loginSucRefrash()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending runnable and message, so no item page opens after the
        // fragment is gone.
        mHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs it, and the weak
     * reference lets the activity be collected while messages wait.
     */
    private class ActivityHandler(activity: Activity) : Handler() {
        private val activityRef: WeakReference<Activity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            if (activityRef.get() == null) {
                return
            }
            val activity = activityRef.get()
            if (msg.what == 0) {
                if (activity != null) {
                    try {
                        val data = msg.data
                        val forward = data.getSerializable("data") as TbkForward
                        var clickUrl: String? = null
                        // With both coupon fields empty, clickUrl is used; otherwise
                        // couponShareUrl wins unless empty, e.g. share "" and click "c" gives "c".
                        if (forward.couponShareUrl.isNullOrEmpty() && forward.couponClickUrl.isNullOrEmpty()) {
                            clickUrl = forward.clickUrl
                        } else {
                            if (forward.couponShareUrl.isNullOrEmpty()) {
                                clickUrl = forward.couponClickUrl
                            } else {
                                clickUrl = forward.couponShareUrl
                            }
                        }
                        // Failures here, including a failed cast of the payload, are logged rather
                        // than thrown.
                        AlibcManager.openItemPage(activity, (clickUrl)?.toHttpsUrl(), forward.itemId.toString(), forward.pid)
                    } catch (e: Exception) {
                        LogUtils.log(this, "" + e)
                    }
                }
            }
        }
    }
}
