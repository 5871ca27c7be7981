/*
 * Builds shareable poster images that carry a QR code for the user's link, and offers ways to
 * share them or copy an invite text. onCreate needs user info with a non-blank selfInviteCode and
 * finishes otherwise. It then shows a loading overlay and asks the presenter to load, and the
 * presenter answers through showIncome or showIncomeFail. showIncome renders four poster layouts
 * to bitmaps on a worker thread, fills the shared bitmaps list and hands it to the banner on the
 * UI thread. The share button reads the banner's current page to pick one of those bitmaps.
 */
package com.torromex.ui.mine

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.analytics.GaManager
import com.torromex.ext.requestStoragePermission
import com.torromex.ext.showToast
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.ClipboardHelper
import com.torromex.manager.AppPrefs
import com.torromex.manager.task.TaskManager
import com.torromex.presenter.SunIncomePresenter
import com.torromex.presenter.contract.SunIncomeContract
import com.torromex.ui.mine.banner.BannerViewHolder
import com.torromex.utils.DialogHelper
import com.torromex.utils.NavBarUtils
import com.torromex.utils.ShareHelper
import com.torromex.widget.SunIncomeShareDialog
import com.zhouwei.mzbanner.MZBannerView
import com.zhouwei.mzbanner.holder.MZHolderCreator

class SunIncomeActivity : BaseActivity(), SunIncomeContract.View{

    private var shareDialog: Dialog? = null
    private var presenter : SunIncomePresenter? = null
    /**
     * Filled only by the capture thread in showIncome, in poster order with failed captures
     * skipped. While it is empty the share button does nothing.
     */
    private var bitmaps: ArrayList<Bitmap> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sun_income)

        findViewById<ImageView>(R.id.mBack).setOnClickListener { finish() }
        findViewById<MZBannerView>(R.id.mBanner).setIndicatorVisible(false)

        // Both checks run before the presenter exists, so the loading overlay and the load request
        // only happen for a user with an invite code.
        val userInfo = TaskManager.instance.getUserInfo()
        if (userInfo == null) {
            finish()
            return
        }
        val selfInviteCode = userInfo.selfInviteCode
        if (selfInviteCode.isNullOrBlank()){
            finish()
            return
        }
        presenter = SunIncomePresenter(this)

        findViewById<RelativeLayout>(R.id.sunIncomeLoading).visibility = View.VISIBLE

        presenter?.loadSunIncome()

        findViewById<TextView>(R.id.mShare).setOnClickListener {
            // If requestStoragePermission returns false, this tap does nothing, and the user has
            // to tap again after granting.
            if (bitmaps.size != 0 && requestStoragePermission()){
                GaManager.sendEvent("", "")
                val currentItem = findViewById<MZBannerView>(R.id.mBanner).viewPager.currentItem
                // The modulo maps the pager index onto the list, so a currentItem of 9 with 4
                // bitmaps picks position 1.
                val pos: Int = currentItem % bitmaps.size
                // Only the dialog last stored in shareDialog is checked, so a dialog opened by the
                // copy button does not block this one.
                if (shareDialog != null && shareDialog!!.isShowing) return@setOnClickListener
                shareDialog = DialogHelper.showSunIncomeDialog(this, bitmaps[pos])
            }
        }

        findViewById<TextView>(R.id.copyInviteLink).setOnClickListener {
            // selfInviteCode is captured in onCreate, so the copied text uses the code present
            // when the screen was created. The same text is stored through AppPrefs.setTbCode.
            val s = "" + selfInviteCode + "】，直接打开或下载" + it.resources.getString(R.string.app_name) + ""
            val cmb = ClipboardHelper.getClipboardManager()
            cmb?.setPrimaryClip(ClipData.newPlainText("", s))
            AppPrefs.setTbCode(s)

            // The clipboard and prefs writes above happen even when this returns early, so only
            // the dialog is skipped. The SunIncomeShareDialog is not kept in shareDialog.
            if (shareDialog != null && shareDialog!!.isShowing) return@setOnClickListener
            SunIncomeShareDialog(this, null, s).show()
        }
    }

    private fun copyInviteCode(inviteCode: String){
        val content = resources.getString(R.string.invite_official)
        // The official invite text holds a "code" placeholder for the user's invite code
        val s = content.replace("code", inviteCode, false)
        val cmb = ClipboardHelper.getClipboardManager()
        cmb?.setPrimaryClip(ClipData.newPlainText("code", s))
        showToast("邀请码已复制成功")
    }

    override fun showIncome(shortUrl: String) {
        // Returns without touching any view when NavBarUtils.isActivityValid reports false.
        if (!NavBarUtils.isActivityValid(this)) return

        findViewById<RelativeLayout>(R.id.sunIncomeLoading).visibility = View.GONE

        // One QR bitmap, made with size argument 340, is set into all four poster views.
        val qrCodeBitmap = net.wtking.zxing.encoding.EncodingHandler.createQRCode(shortUrl, 340)
        var view1 = View.inflate(this, R.layout.img_activity_shouru_picture_1, null)
        val imageView1 = view1.findViewById<ImageView>(R.id.qrCode)

        imageView1.setImageBitmap(qrCodeBitmap)

        var view2 = View.inflate(this, R.layout.img_activity_shouru_picture_2, null)
        val imageView2 = view2.findViewById<ImageView>(R.id.qrCode)
        imageView2.setImageBitmap(qrCodeBitmap)

        var view3 = View.inflate(this, R.layout.img_activity_shouru_picture_3, null)
        val imageView3 = view3.findViewById<ImageView>(R.id.qrCode)
        imageView3.setImageBitmap(qrCodeBitmap)

        var view4 = View.inflate(this, R.layout.img_activity_shouru_picture_4, null)
        val imageView4 = view4.findViewById<ImageView>(R.id.qrCode)
        imageView4.setImageBitmap(qrCodeBitmap)

        // Render the poster views to bitmaps off the UI thread, then show them in the banner
        Thread(Runnable {
            // Each poster is captured at 1125 by 2001. A null result is dropped below, so the
            // banner can show fewer than four pages.
            val t1 = ShareHelper.captureView(this, view1, 1125, 2001)
            val t2 = ShareHelper.captureView(this, view2, 1125, 2001)
            val t3 = ShareHelper.captureView(this, view3, 1125, 2001)
            val t4 = ShareHelper.captureView(this, view4, 1125, 2001)

            t1?.let { bitmaps.add(it) }
            t2?.let { bitmaps.add(it) }
            t3?.let { bitmaps.add(it) }
            t4?.let { bitmaps.add(it) }

            // Page setup has to run on the UI thread because it touches views. The holder creator
            // builds each BannerViewHolder on the banner's own ViewPager.
            runOnUiThread {
                findViewById<MZBannerView>(R.id.mBanner).setPages(bitmaps, object : MZHolderCreator<BannerViewHolder> {
                    override fun createViewHolder(): BannerViewHolder {
                        return BannerViewHolder(findViewById<MZBannerView>(R.id.mBanner).viewPager)
                    }
                })
            }
        }).start()
    }

    override fun showIncomeFail(status: String, msg: String) {
        if (!NavBarUtils.isActivityValid(this)) return
        findViewById<RelativeLayout>(R.id.sunIncomeLoading).visibility = View.GONE

        // No posters are built on failure, so bitmaps stays empty and the share button remains
        // inert.
        showToastWithLayout("")
    }

    companion object {
        fun start(act: Activity) {
            // Without a stored login token the no-login dialog is shown instead. onCreate still
            // checks user info on its own.
            if (AppPrefs.getLoginToken().isNullOrEmpty()){
                DialogHelper.showNoLoginDialog(act)
            }else {
                act.startActivity(Intent(act, SunIncomeActivity::class.java))
            }
        }
    }
}
