/*
 * Shows a download dialog that Back and outside touches cannot close. It follows the installer
 * download through download events from RxBus and updates a progress bar and a percent text on the
 * main thread. Each event stores its bean in downloadBean. The login-state subscription reads that
 * bean, so a failed download is sent again to DownloadService once the network works. The dialog
 * closes one second after reaching 100%. Both subscriptions are disposed through
 * setOnDismissListener.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.torromex.R
import com.torromex.db.bean.DownloadFileBean
import com.torromex.ext.isNetworkAvailable
import com.torromex.net.download.DownloadFileBeanState
import com.torromex.rx.RxBus
import com.torromex.rx.event.FileDownloadEvent
import com.torromex.rx.event.LoginStateEvent
import com.torromex.service.DownloadService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.layout_download_progress.*

class DownloadProgressDialog(val activity: Activity) : Dialog(activity, R.style.commonDialog) {

    // Created in onCreate and disposed in setOnDismissListener.
    private var progressEvent: Disposable? = null
    // Bean from the latest progress event; it is null until the first event arrives. The network
    // subscription reads its url and its last state from here.
    private var downloadBean: DownloadFileBean? = null
    private var mNetChange: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_download_progress)
        window?.setWindowAnimations(R.style.dialogAnim)
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        // Buffers events when the main thread falls behind, so they are not dropped.
        progressEvent = RxBus.toFlowable(FileDownloadEvent::class.java)
            .onBackpressureBuffer()
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                it.downloadFileBean?.apply {
                    downloadBean = it.downloadFileBean
                    // A failure while the network is up is final: the bar is hidden, the user is
                    // sent to the app market and the dialog becomes cancelable. With the network
                    // down the dialog stays locked until the network subscription restarts the
                    // download.
                    if (state == DownloadFileBeanState.DOWNLOADFAIL.ordinal) {
                        hintMsg.text = if (activity.isNetworkAvailable())
                            "下载失败" else "网络异常，下载中断"
                        downloadBar.progressColor = Color.parseColor("#b2b2bd")
                        if (hintMsg.text == "下载失败") {
                            downloadBar.visibility = View.GONE
                            progressText.text = "请到应用市场进行更新"
                            // 允许取消
                            setCancelable(true)
                            setCanceledOnTouchOutside(true)
                        }
                    } else {
                        hintMsg.text = "下载安装包..."
                        downloadBar.progressColor = activity.resources.getColor(R.color.themeColor)
                        downloadBar.max = totalSize.toInt()
                        downloadBar.progress = currentSize.toInt()
                        // A zero total skips the percent and so avoids dividing by zero. Example:
                        // 512 of 2048 gives 25.0, shown as 25%. At or above 100 it shows 100% and
                        // dismisses after 1000 ms.
                        if (totalSize.toInt() != 0) {
                            val percent = ((currentSize.toDouble() / totalSize.toDouble()) * 100)
                            progressText.text = if (percent >= 100) "100%" else "${percent.toInt()}%"
                            if (percent >= 100) {
                                Handler().postDelayed({
                                    dismiss()
                                }, 1000)
                            }
                        }
                    }
                }
            }
        // 网络状态发生变化，如果是正常网络立马启动下载
        mNetChange = RxBus.toFlowable(LoginStateEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            downloadBean?.apply {
                // Resubmits only if the last state seen was a failure; the service gets the url
                // and actionAdd as extras.
                if (activity.isNetworkAvailable() && state == DownloadFileBeanState.DOWNLOADFAIL.ordinal) {
                    //启动下载新版本
                    val bundle = Bundle()
                    bundle.putString("url", url)
                    bundle.putInt("action", DownloadService.actionAdd)
                    activity.startService(
                        Intent(activity, DownloadService::class.java).putExtras(
                            bundle
                        )
                    )
                }
            }
        }
    }

    // Setting a dismiss listener also disposes both bus subscriptions, so after that call this
    // dialog gets no more progress or network events. Subscriptions made later are disposed on dismiss.
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        super.setOnDismissListener(DialogInterface.OnDismissListener { dialog ->
            progressEvent?.apply { if (!isDisposed) dispose() }
            mNetChange?.apply { if (!isDisposed) dispose() }
            listener?.onDismiss(dialog)
        })
        progressEvent?.apply {
            if (!isDisposed)
                dispose()
        }
        mNetChange?.apply {
            if (!isDisposed)
                dispose()
        }
    }
}
