/*
 * Shows a poster image from imgUrl in a full-screen dialog anchored to the bottom, and offers
 * sharing it to WeChat or Moments through UmengManager, or saving it. onCreate builds the layout
 * and registers this dialog as the click listener. show() puts the image into the view and fetches
 * a Bitmap into mBitmap in the background. Both share actions depend on that Bitmap. Saving
 * downloads from imgUrl again instead of using mBitmap, and reports the result with a toast.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.litesuits.common.utils.HandlerUtil
import com.umeng.socialize.bean.SHARE_MEDIA
import com.torromex.R
import com.torromex.ext.downloadImage
import com.torromex.ext.getDrawableCompat
import com.torromex.ext.getScreenHeight
import com.torromex.ext.getScreenWidth
import com.torromex.ext.loadBitmapCallback
import com.torromex.ext.loadImageWithOptions
import com.torromex.ext.requestStoragePermission
import com.torromex.ext.savePicListener
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.UmengManager
import java.io.File

class ActPosterShareDialog(val context: Activity, val imgUrl: String) : Dialog(context, R.style.commonDialog), View.OnClickListener {

    /**
     * Stays null until the loadBitmapCallback in show() delivers the bitmap, so share taps before
     * then do nothing.
     */
    private var mBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_act_poster_share)
        window?.setWindowAnimations(R.style.dialogAnim)
        window?.setGravity(Gravity.BOTTOM)

        // The attributes are edited in place and then assigned back to the window so that the
        // full-screen width and height take effect.
        window?.attributes?.apply {
            width = context.getScreenWidth()
            height = context.getScreenHeight()
        }?.run {
            window?.attributes = this
        }

        setCanceledOnTouchOutside(false)

        // Only the WeChat, Moments, save-picture and close controls stay active; the other-share
        // and save-video entries are hidden, and the save entry gets a save icon and label.
        findViewById<LinearLayout>(R.id.share2Other).visibility = View.GONE
        findViewById<LinearLayout>(R.id.saveVideo).visibility = View.GONE
        findViewById<ImageView>(R.id.savePicImg).setImageDrawable(context.resources.getDrawableCompat(R.drawable.share_icon_save))
        findViewById<TextView>(R.id.savePicText).text = "保存图片"

        findViewById<LinearLayout>(R.id.share2WX).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.share2PYQ).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.saveAllImg).setOnClickListener(this)
        findViewById<ImageView>(R.id.dialogClose).setOnClickListener(this)
    }

    override fun show() {
        // super.show() runs first because onCreate, which sets the content view, runs during the
        // first show; before that, findViewById would find nothing.
        super.show()
        findViewById<ImageView>(R.id.shareImg).apply {
            loadImageWithOptions(imgUrl)
        }

        imgUrl.loadBitmapCallback(context){
            bm->
            this.mBitmap = bm
        }
    }

    override fun onClick(v: View?) {
        // The clicked view is identified by comparing it against each view registered in onCreate.
        if (v == findViewById<ImageView>(R.id.dialogClose)) {
            dismiss()
        } else if (v == findViewById<LinearLayout>(R.id.share2WX)){
            if(mBitmap != null) UmengManager.shareImage(context,SHARE_MEDIA.WEIXIN,mBitmap!!)
        } else if (v == findViewById<LinearLayout>(R.id.share2PYQ)) {
            if (mBitmap != null) UmengManager.shareImage(context, SHARE_MEDIA.WEIXIN_CIRCLE, mBitmap!!)
        } else if (v == findViewById<LinearLayout>(R.id.saveAllImg)) {
            // When requestStoragePermission returns false, the tap is dropped and nothing is
            // downloaded.
            if (!context.requestStoragePermission()) return

            imgUrl.downloadImage(object : savePicListener {
                override fun onSuc(type: Int, desPath: File) {
                    // Posted through HandlerUtil.runOnUiThread so the toast shows on the main
                    // thread, whatever thread the listener is called on.
                    HandlerUtil.runOnUiThread {
                        context.showToastWithLayout("保存成功")
                    }
                }

                override fun onFailed(type: Int, msg: String) {
                    HandlerUtil.runOnUiThread {
                        context.showToastWithLayout("保存失败：稍后重试")
                    }
                }
            })
        }
    }
}
