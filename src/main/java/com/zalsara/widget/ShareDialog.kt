/*
 * Presents a bottom share sheet of four targets in a one-row grid. onCreate stretches the window
 * to screen width at the bottom and builds the items from two parallel resource arrays. It then
 * maps a tapped position to WeChat, WeChat moments, QQ or a clipboard copy of shareBean.shareUrl.
 * Every branch, and the cancel icon, dismisses the dialog.
 */
package com.zalsara.widget

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.widget.ImageView
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zalsara.R
import com.zalsara.adapter.ShareBoardAdapter
import com.zalsara.adapter.base.CommonRecyclerAdapter
import com.zalsara.manager.ShareLoginManager
import com.zalsara.util.dp2px
import com.zalsara.util.screenWidth
import com.zalsara.util.showToast

class ShareDialog(val context: Activity, val shareBean: ShareBean) : Dialog(context, R.style.commonDialog) {

    private var mShareBoardAdapter: ShareBoardAdapter? = null
    private var mDatas: MutableList<ShareBoardBean> = mutableListOf()
    /**
     * Index i of this array and index i of textIds together form item i, and that order must match
     * the positions handled in onItemClick; for example, index 3 is the copy-link icon and label.
     */
    private val drawableResIds = intArrayOf(R.drawable.icon_share_wx, R.drawable.icon_share_wx_circle, R.drawable.icon_share_qq, R.drawable.icon_share_copy)
    private val textIds = arrayOf(R.string.weChatFriend, R.string.friendCircle, R.string.qq, R.string.copyLink)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)
        window.setWindowAnimations(R.style.dialogAnim)
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        lp.width = screenWidth(context)
        window.attributes = lp

        // The range follows drawableResIds, so textIds needs at least as many entries; with four
        // icons this yields positions 0 to 3.
        val items = (0 until drawableResIds.size).map { ShareBoardBean(drawableResIds[it], context.resources.getString(textIds[it])) }
        for (item in items) {
            mDatas.add(item)
        }

        // Four columns fit all four items in one row, and turning off vertical scrolling keeps the
        // sheet fixed.
        findViewById<RecyclerView>(R.id.shareList).layoutManager = object : GridLayoutManager(context, 4) {
            override fun canScrollVertically() = false
        }
        // 10 dp is converted to pixels for the current screen density before it is passed to the
        // decoration.
        val itemPadding = dp2px(context, 10f)
        findViewById<RecyclerView>(R.id.shareList).addItemDecoration(DefaultItemDecoration(itemPadding))

        mShareBoardAdapter = ShareBoardAdapter(context, mDatas)
        findViewById<RecyclerView>(R.id.shareList).adapter = mShareBoardAdapter
        mShareBoardAdapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<ShareBoardBean>() {
            override fun onItemClick(position: Int, data: ShareBoardBean) {
                when (position) {
                    0 -> {
                        ShareLoginManager.share(context, SHARE_MEDIA.WEIXIN, shareBean.title, shareBean.content, shareBean.shareUrl, shareBean.thumb)
                        dismiss()
                    }
                    1 -> {
                        ShareLoginManager.share(context, SHARE_MEDIA.WEIXIN_CIRCLE, shareBean.title, shareBean.content, shareBean.shareUrl, shareBean.thumb)
                        dismiss()
                    }
                    2 -> {
                        ShareLoginManager.share(context, SHARE_MEDIA.QQ, shareBean.title, shareBean.content, shareBean.shareUrl, shareBean.thumb)
                        dismiss()
                    }
                    3 -> {
                        // Puts the link on the clipboard as plain text under the label
                        // fingerCopyLink, replacing the current clip, then confirms with a toast.
                        val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val cd = ClipData.newPlainText("fingerCopyLink", shareBean.shareUrl)
                        cmb.primaryClip = cd
                        showToast(context, R.string.copyToClipboardFinished)
                        dismiss()
                    }
                }
            }

            override fun onItemLongClick(position: Int, data: ShareBoardBean) {
            }
        })

        // Closes the sheet without sharing anything.
        findViewById<ImageView>(R.id.shareBoardCancel).setOnClickListener { dismiss() }

    }
}
