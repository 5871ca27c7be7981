/*
 * Shows invite-code posters for one share target chosen by an intent extra. The user can flip
 * between posters in a banner, share the visible one through UmengManager, or copy an invite text
 * that holds the code. startShare opens the screen only when user info exists and otherwise shows
 * the no-login dialog. onCreate still closes itself on an unknown share type, missing user info or
 * a blank code. The three poster layouts are filled with the code and rendered to bitmaps on a
 * background thread. The banner and the share button are wired on the UI thread only after
 * rendering, and only if the activity is still alive.
 */
package com.torromex.ui.mine

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.umeng.socialize.bean.SHARE_MEDIA
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.ext.showToast
import com.torromex.manager.ClipboardHelper
import com.torromex.manager.UmengManager
import com.torromex.manager.task.TaskManager
import com.torromex.ui.mine.banner.BannerViewHolder
import com.torromex.utils.DialogHelper
import com.torromex.utils.NavBarUtils
import com.torromex.utils.ShareHelper
import com.zhouwei.mzbanner.MZBannerView
import com.zhouwei.mzbanner.holder.MZHolderCreator
import com.zhouwei.mzbanner.holder.MZViewHolder

class ShareCircleOfFriend : BaseActivity() {

    private lateinit var clipboardManager: ClipboardManager
    /**
     * Assigned only in the when branches for known share types. Any other type finishes the
     * activity before shareBitmap can read it.
     */
    private lateinit var sharePlatform: SHARE_MEDIA

    companion object {
        const val SHARE_WX = "share_wx"
        const val SHARE_WX_CIRCLE = "share_wx_circle"
        const val SHARE_QQ = "share_qq"
        /**
         * Intent key whose value must be one of the three SHARE_ constants above.
         */
        const val EXTRA_SHARE_TYPE = "share_type"

        fun startShare(act : Activity , type: String) {
            val userInfo = TaskManager.running.userInfo
            if (userInfo == null) {
                DialogHelper.instance.showNoLoginDialog(act)
                return
            }

            val intent = Intent(act, ShareCircleOfFriend::class.java)
            intent.putExtra(EXTRA_SHARE_TYPE, type)
            act.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_circle_of_friend)

        val shareType = intent.getStringExtra(EXTRA_SHARE_TYPE)

        // Picks the platform and the header image together. -1 marks an unknown or missing type.
        val shareImgRes = when (shareType) {
            SHARE_WX_CIRCLE -> {
                sharePlatform = SHARE_MEDIA.WEIXIN_CIRCLE
                R.drawable.icon_activity_share_icon_pyq
            }
            SHARE_QQ -> {
                sharePlatform = SHARE_MEDIA.QQ
                R.drawable.icon_share_qq
            }
            SHARE_WX -> {
                sharePlatform = SHARE_MEDIA.WEIXIN
                R.drawable.icon_share_wx
            }

            else -> -1
        }

        if (shareImgRes == -1) {
            finish()
            return
        }

        findViewById<ImageView>(R.id.mShareImg).setImageResource(shareImgRes)
        findViewById<MZBannerView>(R.id.mBanner).setIndicatorVisible(false)

        clipboardManager = ClipboardHelper.getClipboardManager()

        val userInfo = TaskManager.running.userInfo
        if (userInfo == null) {
            finish()
            return
        }

        val mCode = userInfo.selfInviteCode
        if (mCode.isNullOrBlank()) {
            finish()
            return
        }

        findViewById<ImageView>(R.id.mBack).setOnClickListener { finish() }

        // These views are not attached to any parent here. captureView draws each one at 750 by
        // 1334.
        val inviteCodeView1 = View.inflate(this, R.layout.img_activity_share_picture_1, null)
        val inviteCodeView2 = View.inflate(this, R.layout.img_activity_share_picture_2, null)
        val inviteCodeView3 = View.inflate(this, R.layout.img_activity_share_picture_3, null)

        inviteCodeView1.findViewById<TextView>(R.id.tv_code).text = mCode
        inviteCodeView2.findViewById<TextView>(R.id.tv_code).text = mCode
        inviteCodeView3.findViewById<TextView>(R.id.tv_code).text = mCode

        Thread {
            val img1 = ShareHelper.captureView(this, inviteCodeView1, 750, 1334)
            val img2 = ShareHelper.captureView(this, inviteCodeView2, 750, 1334)
            val img3 = ShareHelper.captureView(this, inviteCodeView3, 750, 1334)

            val bitmaps = ArrayList<Bitmap>()

            // A capture that returns null is skipped, so the banner may hold fewer than three
            // pages.
            img1?.let { bitmaps.add(img1) }
            img2?.let { bitmaps.add(img2) }
            img3?.let { bitmaps.add(img3) }

            runOnUiThread {
                // This check keeps the background result from touching views after the activity
                // died while rendering was still running.
                if (NavBarUtils.isActivityAlive(this)) {
                    findViewById<MZBannerView>(R.id.mBanner).setPages(bitmaps, object : MZHolderCreator<MZViewHolder<Bitmap?>> {
                        override fun createViewHolder(): MZViewHolder<Bitmap?> {
                            return BannerViewHolder(findViewById<MZBannerView>(R.id.mBanner).viewPager)
                        }
                    })

                    findViewById<LinearLayout>(R.id.mShare).setOnClickListener {
                        // The remainder maps the pager position onto the bitmap list, e.g.
                        // position 7 with 3 bitmaps shares bitmaps[1]. Nothing is shared without a poster.
                        if (bitmaps.isEmpty()) return@setOnClickListener
                        val pos = findViewById<MZBannerView>(R.id.mBanner).viewPager.currentItem % bitmaps.size
                        shareBitmap(bitmaps[pos])
                    }
                }
            }
        }.start()

        // Copying works at once, before the posters finish rendering.
        findViewById<LinearLayout>(R.id.mCopyCode).setOnClickListener {
            copyInviteCode(mCode)
        }
    }

    private fun shareBitmap(bitmap: Bitmap) {
        UmengManager.shareImage(this, sharePlatform, bitmap, null)
    }

    private fun copyInviteCode(code: String) {
        val invite = resources.getString(R.string.invite_official)
        // Every occurrence of "code" in the invite string is replaced by the user's code, and the
        // match is case-sensitive.
        val copyWord = invite.replace(oldValue = "code", newValue = code, ignoreCase = false)
        clipboardManager.setPrimaryClip(ClipData.newPlainText("code", copyWord))
        this@ShareCircleOfFriend.showToast("邀请码已复制成功")
    }
}
