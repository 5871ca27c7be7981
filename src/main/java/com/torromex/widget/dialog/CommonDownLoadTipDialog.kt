/*
 * Shows a download status dialog that puts a caller-supplied loading view into the contentLayout
 * frame each time it appears. setDownloadSuc swaps in a success view and closes the dialog one
 * second later. Both views are inflated by the set...View methods, which must run before the view
 * they set is displayed.
 */
package com.torromex.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.torromex.R
import com.torromex.ext.getScreenHeight
import com.torromex.ext.getScreenWidth

class CommonDownLoadTipDialog(context: Context) : Dialog(context, R.style.dialogZoom) {

    private var mLoadingView: View? = null
    private var mSucView: View? = null
    private var mHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_download_tip)
        setCanceledOnTouchOutside(false)

        val attributes = window?.attributes
        // The width is the shorter screen side, for example 1080 on a 1080x2340 screen in either
        // orientation.
        attributes?.width = Math.min(context.getScreenWidth(), context.getScreenHeight())
        window?.attributes = attributes

        window?.setWindowAnimations(R.style.dialogAlphaAnim)
        window?.setGravity(Gravity.CENTER)
        setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(di: DialogInterface?) {
                // Clearing the frame first detaches the view left from a previous show, so the
                // same loading view can be added again.
                findViewById<FrameLayout>(R.id.contentLayout).removeAllViews()
                findViewById<FrameLayout>(R.id.contentLayout).addView(mLoadingView)
            }
        })
    }


    fun setLoadingView(i: Int) {
        mLoadingView = layoutInflater.inflate(i, null)
    }


    fun setDownloadSucView(i: Int) {
        mSucView = layoutInflater.inflate(i, null)
    }


    fun setDownloadSuc() {
        findViewById<FrameLayout>(R.id.contentLayout).removeAllViews()
        findViewById<FrameLayout>(R.id.contentLayout).addView(mSucView)

        if (mHandler == null) {
            // Handler() binds to the calling thread's Looper, so setDownloadSuc must be called on
            // a thread that has one, normally the main thread.
            mHandler = Handler()
        }
        mHandler?.postDelayed(object : Runnable {
            override fun run() {
                dismiss()
            }
        }, 1000)
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        super.setOnDismissListener(listener)
        // Setting a dismiss listener also drops any pending delayed dismiss posted by
        // setDownloadSuc.
        if (mHandler != null) {
            mHandler?.removeCallbacksAndMessages(null)
        }
    }

}
