/*
 * Shows a mini-program QR code fetched through MiniProgramPresenter and lets the user open the
 * mini program with the WeChat SDK, share it as a mini-program card or as an image through
 * UmengManager, or save the image locally. onCreate reads the user's invite code and asks the
 * presenter to load. The presenter answers through showProgramInfo or showFail. showProgramInfo
 * updates userName, path and the tip, then starts a Glide load. When that load finishes,
 * ShareImageTarget fills qrCodeUrl, the image view and shareBitmap, so sharing and saving depend
 * on the image having arrived.
 */
package com.torromex.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.torromex.logging.log
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.data.MiniProgramInfo
import com.torromex.ext.getFileNameFromUrl
import com.torromex.ext.getUserInfo
import com.torromex.ext.lastClickTime
import com.torromex.ext.requestStoragePermission
import com.torromex.ext.saveBitmap
import com.torromex.ext.savePicListener
import com.torromex.ext.showToastWithLayout
import com.torromex.ext.toHttpUrl
import com.torromex.manager.AppSettings
import com.torromex.manager.FileManager
import com.torromex.manager.UmengManager
import com.torromex.presenter.MiniProgramPresenter
import com.torromex.presenter.contract.MiniProgramContract
import com.torromex.utils.DialogHelper
import com.torromex.utils.NavBarUtils
import kotlinx.android.synthetic.main.activity_mini_program_share.*
import java.io.File

class MiniProgramShareActivity : BaseActivity(), View.OnClickListener, MiniProgramContract.View {
    /**
     * Assigned only by ShareImageTarget once the image has loaded, so until then the saveLocal
     * branch does nothing.
     */
    private var shareBitmap: Bitmap? = null
    /**
     * Replaced by appletsOriginalId whenever showProgramInfo receives info, and read both for
     * launching and for the shared card.
     */
    var userName = "YOUR_MINI_PROGRAM_ID"
    /**
     * Replaced only when the loaded appletsPath is non-empty, otherwise this default stays.
     */
    var path = "pages/index/index"
    val shareUrl = "https://www.baidu.com"
    /**
     * Stays empty until the image is ready. It provides both the local file name and the url
     * passed to saveBitmap.
     */
    private var qrCodeUrl = ""
    /**
     * Stays empty when there is no user info or no selfInviteCode. It is still sent to the
     * presenter and appended as the scene parameter.
     */
    private var inviteCode = ""

    private var presenter: MiniProgramPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mini_program_share)
        setSupportActionBar(toolbarMini)

        // The presenter must exist before loadMiniProgram is called below.
        presenter = MiniProgramPresenter(this)
        setClickListeners()

        var userInfo = getUserInfo()
        if (userInfo != null && userInfo.selfInviteCode != null) {
            inviteCode = userInfo.selfInviteCode
        }
        presenter?.loadMiniProgram(inviteCode)
    }

    private fun setClickListeners() {
        openMini.setOnClickListener(this)
        wxFriend.setOnClickListener(this)
        wxCircle.setOnClickListener(this)
        saveLocal.setOnClickListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        // Home closes the screen, and every item is still passed to the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View?) {
        if (v == openMini) {
            // A new API object is created on each tap. The request uses userName and path as they
            // stand, so a tap before info arrives sends the defaults.
            var api: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
            val req = WXLaunchMiniProgram.Req()
            req.userName = this.userName  // 填小程序原始id
            req.path = this.path
            api.sendReq(req)
        } else if (v == wxFriend) {
            UmengManager.shareMiniProgram(this, buildMiniShareObject(), SHARE_MEDIA.WEIXIN)
        } else if (v == wxCircle) {
            UmengManager.shareImage(this, SHARE_MEDIA.WEIXIN_CIRCLE, shareBitmap)
        } else if (v == saveLocal) {
            // This tap stops whenever requestStoragePermission returns false.
            if (!requestStoragePermission()) {
                return
            }
            // The existence check treats a file already saved from the same QR code name as done
            // and skips writing it again.
            val fileName = FileManager.getMainDir() + "IMG_" + qrCodeUrl.getFileNameFromUrl()
            val checkFile = File(fileName)
            if (checkFile.exists()) {
                this@MiniProgramShareActivity.showToastWithLayout(
                    "图片已保存"
                )
                return
            }
            if (shareBitmap != null) {
                shareBitmap!!.saveBitmap(object : savePicListener {
                    override fun onFailed(type: Int, msg: String) {
                        // Both callbacks post their toast through runOnUiThread, whatever thread
                        // saveBitmap reports on.
                        this@MiniProgramShareActivity.runOnUiThread {
                            this@MiniProgramShareActivity.showToastWithLayout(
                                "保存失败:" + msg
                            )
                        }
                    }

                    override fun onSuc(type: Int, file: File) {
                        this@MiniProgramShareActivity.runOnUiThread {
                            this@MiniProgramShareActivity.showToastWithLayout(
                                "保存成功"
                            )
                        }
                    }
                }, url = this.qrCodeUrl)
            }

        }
    }

    override fun showProgramInfo(info: MiniProgramInfo?) {
        // Drops the presenter's answer if the activity is already gone.
        if (!NavBarUtils.isActivityAlive(this)) {
            return
        }
        info?.let {
            log("miniProgram", info.toString())
            // Loads at the original size, so the bitmap kept for sharing and saving is not scaled
            // down to the view.
            Glide.with(this@MiniProgramShareActivity).load(it.appletsQrCodeUrl.toHttpUrl())
                .into(ShareImageTarget(it, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, this));
            userName = it.appletsOriginalId
            var defPath = it.appletsPath
            if (defPath != null && defPath.length > 0) {
                path = defPath
            }
            // The tip shows only for a non-empty title and is hidden otherwise.
            if (it.appletsQrCodeTitle.length > 0) {
                tvTip.visibility = View.VISIBLE
                tvTip.text = it.appletsQrCodeTitle
            } else {
                tvTip.visibility = View.GONE
            }
        }
    }

    override fun showFail(status: String, msg: String) {
        showToastWithLayout("数据获取失败，稍后再试")
    }

    /**
     * Nested in the activity, so it can write the activity's private fields directly. It keeps the
     * info so the same URL it loaded is recorded.
     */
    private class ShareImageTarget(
        private val info: MiniProgramInfo,
        width: Int,
        height: Int,
        private val activity: MiniProgramShareActivity
    ) : SimpleTarget<Drawable>(width, height) {

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            if (resource != null) {
                try {
                    activity.qrCodeUrl = info.appletsQrCodeUrl.toHttpUrl()
                    activity.shareImg.setImageDrawable(resource)
                    // For a drawable that is not a BitmapDrawable, the cast throws and the catch
                    // leaves shareBitmap as it was. qrCodeUrl and the shown image are already
                    // updated by then.
                    activity.shareBitmap = (resource as BitmapDrawable).bitmap
                } catch (e: Exception) {
                }
            }
        }

    }

    private fun buildMiniShareObject(): UMMin {
        val umMin = UMMin(shareUrl)
        umMin.setThumb(UMImage(this, R.mipmap.icon))// 小程序缩略图
        umMin.title = "动动指尖，轻松省钱"// 标题
        umMin.description = "动动指尖，轻松省钱"// 描述
        // For example, path "pages/index/index" and invite code "AB12" give
        // "pages/index/index?scene=AB12". An empty code gives "...?scene=".
        umMin.path = path + "?scene=" + inviteCode
        log("miniProgram", "分享小程序path->" + umMin.path)
        umMin.userName = userName// 小程序原始id
        return umMin
    }

    companion object {
        fun open(act: Activity) {
            // Without a login token, a login dialog is shown instead of opening.
            if (AppSettings.loginToken.length == 0) {
                DialogHelper.showNoLoginDialog(act)
                return
            }
            // lastClickTime is shared, so an open within 800 ms of the last successful one is
            // ignored. The stamp is updated only after starting the activity.
            if (System.currentTimeMillis() - lastClickTime < 800L) {
                return
            }
            act.startActivity(Intent(act, MiniProgramShareActivity::class.java))
            lastClickTime = System.currentTimeMillis()
        }
    }

}
