/*
 * Shows the current user's invite code as an image. The code is written into a detached layout,
 * ShareHelper turns that layout into a bitmap on a worker thread, and the result is posted to the
 * screen's ImageView. The screen finishes immediately when TaskManager has no user info or the
 * invite code is null or blank.
 */
package com.torromex.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.manager.task.TaskManager
import com.torromex.utils.ShareHelper

class FaceToFaceScanActivity : BaseActivity() {

    companion object Launcher {

        fun start(act: Activity) {
            act.startActivity(Intent(act, FaceToFaceScanActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_to_face_scan)
        val userInfo = TaskManager.running.userInfo ?: run {
            finish()
            return
        }
        val inviteCode = userInfo.selfInviteCode
        if (inviteCode.isNullOrBlank()) {
            finish()
            return
        }
        val img = View.inflate(this, R.layout.img_qrcode_face_to_face, null)
        img.findViewById<TextView>(R.id.tv_code).text = inviteCode
        Thread {
            val screenshot = ShareHelper.captureView(this, img, 750, 891)
            // Views may only be changed on the main thread, so the bitmap is handed back through
            // runOnUiThread.
            runOnUiThread {
                findViewById<ImageView>(R.id.mFaceToFace).setImageBitmap(screenshot)
            }
        }.start()
        findViewById<ImageView>(R.id.mBack).setOnClickListener {
            finish()
        }
    }

}
