/*
 * Shows a full-width bottom dialog of share targets for the ShareBean it was built with. onCreate
 * sizes the window, builds seven ShareBoardBean cells by pairing the icon and label arrays index
 * by index, and shows them in a non-scrolling four-column grid through ShareBoardAdapter. A tap is
 * routed by its position. Positions 0 to 4 pass the bean's fields to UmengManager.shareWebPage,
 * position 5 copies the URL, and position 6 opens the system share chooser. Each handled tap and
 * the cancel button dismiss the dialog.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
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
import kotlinx.android.synthetic.main.dialog_share.*

class ShareDialog(
    val activity: Activity,
    val shareBean: ShareBean

) : Dialog(activity, R.style.commonDialog) {

    private lateinit var mShareBoardAdapter: ShareBoardAdapter

    private val mDatas: MutableList<ShareBoardBean> = ArrayList()

    // Icons in display order. Index i here, textIds[i] and the when branch for position i must
    // describe the same target, so reordering one means reordering all three.
    private val drawableResIds: IntArray = intArrayOf(
        R.drawable.icon_share_wx, R.drawable.icon_share_wx_circle, R.drawable.icon_share_qq,
        R.drawable.icon_share_qq_zone, R.drawable.icon_share_weibo, R.drawable.icon_share_copy_url, R.drawable.icon_share_more
    )
    // Label string resources. This array needs at least as many entries as drawableResIds, since
    // mapIndexed reads textIds[index] for each icon.
    private val textIds: Array<Int> = arrayOf(
        R.string.weChatFriend, R.string.friendCircle, R.string.qq, R.string.qqZone,
        R.string.weibo, R.string.copyLink, R.string.more
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)
        window?.setWindowAnimations(R.style.dialogAnim)
        window?.setGravity(Gravity.BOTTOM)
        // The attributes are read, changed and written back, because the new width only takes
        // effect once they are assigned back to window.attributes.
        val params = window?.attributes
        params?.width = activity.getScreenWidth()
        window?.attributes = params

        // Builds one cell per icon; for example, index 2 gives the QQ icon with the text of
        // R.string.qq. The resulting list positions are the values matched in the click handler.
        mDatas.addAll(drawableResIds.mapIndexed { index, i ->
            ShareBoardBean(i, activity.resources.getString(textIds[index]))
        })

        // Four columns with vertical scrolling turned off, so the seven cells lay out as two rows,
        // four then three, and never scroll.
        val layoutManager = object : GridLayoutManager(activity, 4) {
            override fun canScrollVertically() = false
        }
        shareList.layoutManager = layoutManager
        val dividerItemDecoration = DefaultItemDecoration(activity.dpToPx(10))
        shareList.addItemDecoration(dividerItemDecoration)
        mShareBoardAdapter = ShareBoardAdapter(activity, mDatas)
        shareList.adapter = mShareBoardAdapter

        // The feature flag changes only the grid's opacity; the click handler below acts on taps
        // either way.
        if (AppSettings.isFeatureOff()) {
            shareList.alpha = 0.6f
        } else {
            shareList.alpha = 1f
        }

        mShareBoardAdapter.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<ShareBoardBean> {
            override fun onItemClick(position: Int, data: ShareBoardBean) {
                when (position) {
                    0 -> {
                        // Branches 0 to 4 differ only in the SHARE_MEDIA passed; each hands over
                        // the same title, content, URL and thumbnail.
                        UmengManager.shareWebPage(
                            activity, SHARE_MEDIA.WEIXIN,
                            shareBean.title,
                            shareBean.content,
                            shareBean.shareUrl,
                            shareBean.thumb
                        )
                        dismiss()
                    }

                    1 -> {
                        UmengManager.shareWebPage(
                            activity, SHARE_MEDIA.WEIXIN_CIRCLE,
                            shareBean.title,
                            shareBean.content,
                            shareBean.shareUrl,
                            shareBean.thumb
                        )
                        dismiss()
                    }

                    2 -> {
                        UmengManager.shareWebPage(
                            activity, SHARE_MEDIA.QQ,
                            shareBean.title,
                            shareBean.content,
                            shareBean.shareUrl,
                            shareBean.thumb
                        )
                        dismiss()

                    }
                    3 -> {
                        UmengManager.shareWebPage(
                            activity, SHARE_MEDIA.QZONE,
                            shareBean.title,
                            shareBean.content,
                            shareBean.shareUrl,
                            shareBean.thumb
                        )
                        dismiss()
                    }

                    4 -> {
                        UmengManager.shareWebPage(
                            activity, SHARE_MEDIA.SINA,
                            shareBean.title,
                            shareBean.content,
                            shareBean.shareUrl,
                            shareBean.thumb
                        )
                        dismiss()

                    }

                    5 -> {
                        // Copies only the share URL, as plain text, then confirms with a toast.
                        val clip = ClipData.newPlainText(
                            "sharkCopyLink",
                            shareBean.shareUrl
                        )
                        ClipboardHelper.getClipboardManager().setPrimaryClip(clip)
                        activity.showToast(R.string.copyToClipboardFinished)
                        dismiss()
                    }
                    6 -> {
                        // The exception is caught so that dismiss() below still runs when the
                        // chooser cannot be started.
                        try {
                            // Sends just the URL as plain text; createChooser makes the system
                            // show an app picker on every tap.
                            val intent = Intent(Intent.ACTION_SEND)// 启动分享发送的属性
                            intent.type = "text/plain"// 分享发送的数据类型
                            intent.putExtra(Intent.EXTRA_TEXT, shareBean.shareUrl)// 分享的内容

                            activity.startActivity(Intent.createChooser(intent, "分享网页"))// 目标应用选择对话框的标题
                        } catch (e: Exception) {
                            e.toString()
                        }
                        dismiss()
                    }
                }
            }

            override fun onItemLongClick(position: Int, data: ShareBoardBean) {
            }
        })

        // The cancel control closes the dialog without sharing anything.
        shareBoardCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }

        })
    }

}
