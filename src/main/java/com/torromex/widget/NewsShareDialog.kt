/*
 * Builds a bottom share sheet with three entries, two WeChat targets and a copy-link action, all
 * fed from the same ShareBean. Tapping an entry maps its grid position to an action. The WeChat
 * entries go through share(), which sends directly through the WeChat SDK when an app listed by
 * ShareHelper is installed and falls back to Umeng sharing otherwise. The third entry copies the
 * URL. Every entry dismisses the sheet after acting, and the optional listener is passed on to
 * whichever share path runs.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.umeng.socialize.bean.SHARE_MEDIA
import com.torromex.R
import com.torromex.adapter.ShareBoardAdapter
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.ext.dpToPx
import com.torromex.ext.getScreenWidth
import com.torromex.ext.showToast
import com.torromex.manager.AppSettings
import com.torromex.manager.ClipboardHelper
import com.torromex.manager.UmengManager
import com.torromex.utils.ShareHelper

class NewsShareDialog(
    private val activity: Activity,
    val shareBean: ShareBean,
    val listener : View.OnClickListener? = null
) : Dialog(activity, R.style.commonDialog) {

    private var mShareBoardAdapter: ShareBoardAdapter? = null
    private val mDatas = mutableListOf<ShareBoardBean>()

    /**
     * Parallel to textIds: index i of both arrays forms one board entry, and the order must match
     * the positions handled in onItemClick.
     */
    private val drawableResIds = intArrayOf(
        R.drawable.icon_share_wx_circle,
        R.drawable.icon_share_wx,
        R.drawable.icon_share_copy_url
    )

    private val textIds = arrayOf(
        R.string.friendCircle,
        R.string.weChatFriend,
        R.string.share_platform_name_copy_hint
    )

    val contextActivity: Activity
        get() = activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_news_share)
        window?.setWindowAnimations(R.style.dialogAnim)
        window?.setGravity(Gravity.BOTTOM)
        // The attributes object is changed in place, so setAttributes on the next line is what
        // applies the full-screen width to the window.
        window?.attributes?.width = activity.getScreenWidth()
        window?.setAttributes(window?.attributes)
        // Built from drawableResIds.indices, so textIds needs at least as many entries; with three
        // of each, the list holds three items.
        mDatas.addAll(drawableResIds.indices.map { ShareBoardBean(drawableResIds[it], activity.resources.getString(textIds[it])) })
        // Three columns for three entries gives a single row, and vertical scrolling is turned off
        // so the grid stays fixed.
        val layoutManager: GridLayoutManager = object : GridLayoutManager(activity, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.shareList).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.shareList).addItemDecoration(DefaultItemDecoration(activity.dpToPx(10)))
        mShareBoardAdapter = ShareBoardAdapter(activity, mDatas)
        findViewById<RecyclerView>(R.id.shareList).adapter = mShareBoardAdapter
        // Only the list's opacity depends on this setting: 0.6 when the feature is off and 1
        // otherwise.
        if (AppSettings.instance.isFeatureOff()){
            findViewById<RecyclerView>(R.id.shareList).alpha = 0.6f
        }else{
            findViewById<RecyclerView>(R.id.shareList).alpha = 1f
        }
        mShareBoardAdapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<ShareBoardBean> {
            override fun onItemClick(position: Int, data: ShareBoardBean) {
                // Position 0, the friendCircle entry, passes 1, which share() turns into
                // WXSceneTimeline; position 1, the weChatFriend entry, passes 0 for
                // WXSceneSession.
                when (position) {
                    0 -> {
                        share(1)
                        dismiss()
                    }
                    1 -> {
                        share(0)
                        dismiss()
                    }

                    2 -> {
                        ClipboardHelper.getClipboardManager()
                            .setPrimaryClip(ClipData.newPlainText("sharkCopyLink", shareBean.shareUrl))
                        contextActivity.showToast(R.string.copyToClipboardFinished)
                        dismiss()
                    }
                }
            }

            override fun onItemLongClick(position: Int, data: ShareBoardBean) {}
        })
        findViewById<ImageView>(R.id.shareBoardCancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Any type other than 0 is treated as the timeline scene on both paths.
     */
    private fun share(type: Int = 0){
        val shareWxMap = ShareHelper.getWxAppIds()

        val pkgs = ArrayList<String>()
        shareWxMap.entries.forEach {
            pkgs.add(it.key)
        }
        val installWxApps = ShareHelper.filterInstalledApps(activity, pkgs)
        // When several listed packages are installed, the first one in the filtered list is used,
        // and its app id is looked up in the same map.
        if (installWxApps.isNotEmpty()) {
            val pkg = installWxApps[0]
            val appId = shareWxMap[pkg]!!
            var bitMap = shareBean.thumb
            // Without a thumbnail on the bean, the app's icon mipmap is decoded and used for the
            // WeChat message; the Umeng path below still receives shareBean.thumb as given.
            if (bitMap == null)
                bitMap = BitmapFactory.decodeResource(activity.resources, R.mipmap.icon)
            val webpage = WXWebpageObject()
            webpage.webpageUrl = shareBean.shareUrl
            val msg = WXMediaMessage(webpage)
            msg.title = shareBean.title
            msg.description = shareBean.content
            // A recycled bitmap, or a conversion that throws, leaves thumbData unset, and the
            // message is still sent without a thumbnail.
            if (!bitMap!!.isRecycled){
                try {
                    msg.thumbData = com.litesuits.common.utils.BitmapUtil.bitmapToByte(bitMap)
                }catch (e: Exception){

                }
            }
            val req = SendMessageToWX.Req()
            req.transaction = "webpage"
            req.message = msg
            req.scene = if (type == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
            ShareHelper.sendWebPage(activity, req, appId, pkg, listener)
        } else {
            // Same mapping as the direct path: 0 picks WEIXIN, and anything else picks
            // WEIXIN_CIRCLE.
            val channel = if (type == 0) SHARE_MEDIA.WEIXIN else SHARE_MEDIA.WEIXIN_CIRCLE
            UmengManager.shareWebPage(
                activity,
                channel,
                shareBean.title,
                shareBean.content,
                shareBean.shareUrl,
                shareBean.thumb,
                listener
            )
        }
    }



}
