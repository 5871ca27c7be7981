/*
 * Bottom-sheet dialog that offers download choices for a URL. It proposes a file name taken from
 * the URL, decides whether the add-to-bookshelf action and the mobile-traffic notice appear,
 * fetches the remote size on a background thread, and hands the chosen name or URL to a
 * BtnClickCallback. The constructor stores canCancel, url and title before onCreate builds all of
 * this, and setBtnClickCallback must run before a button press for that press to reach anyone. An
 * RxBus subscription opened in onCreate can replace the proposed name or hide the notice, and
 * onStop disposes it.
 */
package com.torromex.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.torromex.R
import com.torromex.ext.containsChinese
import com.torromex.ext.getFileNameFromUrl
import com.torromex.ext.isWifiConnected
import com.torromex.ext.showToast
import com.torromex.manager.AppSettings
import com.torromex.manager.ClipboardHelper
import com.torromex.rx.RxBus
import com.torromex.rx.event.BusEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLDecoder

class DownloadDialog(context: Activity, canCancel: Boolean = true, url: String = "",  title: String = "未知") : Dialog(context, R.style.buttomDialog){

    /**
     * Extensions are compared case-sensitively with endsWith, so only these exact spellings count;
     * a link ending in ".Txt" does not match.
     */
    private val suffixList = listOf(".txt",".TXT",".EPUB",".epub")

    /**
     * Fallback name used by the two download buttons when the name field is empty, recomputed from
     * the URL on each such click.
     */
    private var reTitle: String = ""
    private var fileName: String = ""
    private var canCancel: Boolean? = null
    private val bookDownUrl: String = "http://txt.bookdown.net"
    private var url: String = ""
    private var title: String = ""
    private var callback: BtnClickCallback? = null
    init {
        this.canCancel = canCancel
        this.url = url
        this.title = title
    }
    private var mFileNameDisposable: Disposable? = null

    /**
     * 弹出框按钮点击回调
     */
    interface BtnClickCallback {
        /** 下载  [name] 指定下载后的文件名  */
        fun onDownloadBtnClick(dialog: Dialog, name: String)

        /** 下载且添加书架 [name] 指定下载后的文件名  */
        fun onDownloadAndAddBookSelfBtnClick(dialog: Dialog, name: String)

        /** 分享链接 */
        fun onSendLinkBtnClick(dialog: Dialog,url: String)

        /** 取消 */
        fun onCancelBtnClick(dialog: Dialog)
    }



    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_download)
        window?.setWindowAnimations(R.style.dialogAnim)
        window?.setGravity(Gravity.BOTTOM)
        val lp = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = lp
        setCanceledOnTouchOutside(canCancel!!)
        setCancelable(canCancel!!)
        // Returning true for the back key consumes it, so back presses do not dismiss the dialog.
        setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        findViewById<TextView>(R.id.sendLink).visibility = View.GONE
        // The add-to-bookshelf action is made visible for links on bookDownUrl that do not contain
        // "zip", or for other links ending in a listed suffix; a bookDownUrl link ending in .zip
        // leaves its visibility as the layout sets it.
        if(url.contains(bookDownUrl)){
            if(!url.contains("zip")){
                findViewById<TextView>(R.id.downloadAndAddBookSelf).visibility = View.VISIBLE
            }
        }else{
            if(suffixList.any { url.endsWith(it) }){
                findViewById<TextView>(R.id.downloadAndAddBookSelf).visibility = View.VISIBLE
            }
        }
        // The mobile-traffic notice is removed on Wi-Fi or when the settings allow downloading
        // over mobile data.
        if(context.isWifiConnected() ||  AppSettings.instance.isDownloadByMobile()){
            findViewById<TextView>(R.id.onDownloadUseMobileTraffic).visibility = View.GONE
        }
        // Proposed name: the URL's file name up to its last dot, URL-decoded as UTF-8. If that
        // throws, the undecoded stem is used; with no dot (substring to -1 throws) the whole name
        // is used.
        var title: String? = ""
        if (!TextUtils.isEmpty(url)){
           
            try {
                title = URLDecoder.decode(url.getFileNameFromUrl()?.substring(0, url.getFileNameFromUrl()!!.lastIndexOf(".")),"utf-8")
               
            } catch (e: Exception) {
                
                try {
                    title = url.getFileNameFromUrl()?.substring(0, url.getFileNameFromUrl()!!.lastIndexOf("."))
                } catch (e1: Exception) {
                    title = url.getFileNameFromUrl()
                }
               
            }

            var originTitle: String? = null
            try {
                originTitle = url.getFileNameFromUrl()?.substring(0, url.getFileNameFromUrl()!!.lastIndexOf("."))
            } catch (e: Exception) {

                try {
                    originTitle = url.getFileNameFromUrl()?.substring(0, url.getFileNameFromUrl()!!.lastIndexOf("."))
                } catch (e1: Exception) {
                    originTitle = url.getFileNameFromUrl()
                }

            }
            // Equal values mean decoding changed nothing, and such a name is replaced by the
            // constructor's title unless it contains Chinese; "book%20one.txt" decodes to "book
            // one" and is kept, while "abc.txt" gives "abc" both ways and becomes the title.
            if(title==originTitle){
                if(!title!!.containsChinese()){
                    title = this.title
                }
            }

            findViewById<TextView>(R.id.file_name_edit).text = title
            if(!title.isNullOrEmpty()){
                fileName = title!!
            }
        }

        findViewById<TextView>(R.id.onDownloadUseMobileTraffic).setOnClickListener {
        }
        findViewById<LinearLayout>(R.id.fileNameEdit).setOnClickListener {

        }
        findViewById<TextView>(R.id.copy_file_link).setOnClickListener {
            ClipboardHelper.getClipboardManager().text = url
            context.showToast("复制成功")
        }
        // With an empty name field the callback receives a name rebuilt from the URL in the same
        // order as above (decoded stem, raw stem, whole name); otherwise it receives the field's
        // text as typed.
        findViewById<TextView>(R.id.download).setOnClickListener {
            val fileNameEdit =  findViewById<TextView>(R.id.file_name_edit)
            val fileName = fileNameEdit.text.toString()


            if (fileName.length == 0) {
                var title = ""
                try {
                    title = URLDecoder.decode(url.getFileNameFromUrl()?.substring(0, url.getFileNameFromUrl()!!.lastIndexOf(".")).toString(),"utf-8");
                   
                } catch (e: Exception) {
                    try {
                        title = url.getFileNameFromUrl()?.substring(0, url.getFileNameFromUrl()!!.lastIndexOf(".")).toString()
                    } catch (e1: Exception) {
                        title = url.getFileNameFromUrl().toString()
                    }
                    
                }
                this.reTitle = title!!
            }

            callback?.let {
                var reStr = ""
                if(fileNameEdit.text.toString().isEmpty()){
                    reStr = this@DownloadDialog.reTitle
                }else{
                    reStr =  findViewById<TextView>(R.id.file_name_edit).text.toString()
                   
                }
                it.onDownloadBtnClick(this@DownloadDialog,reStr)
                
            }
        }
        // Works like the download button, except that the fallback name skips URL decoding.
        findViewById<TextView>(R.id.downloadAndAddBookSelf).setOnClickListener {
            val fileNameEdit =  findViewById<TextView>(R.id.file_name_edit)
            val fileName = fileNameEdit.text.toString()


            if (fileName.length == 0) {
                var title = ""
                try {
                    title = url.getFileNameFromUrl()?.substring(0, url.getFileNameFromUrl()!!.lastIndexOf(".")).toString()
                } catch (e: Exception) {
                    title = url.getFileNameFromUrl().toString()

                }

                this.reTitle = title
            }

            callback?.let {
                var reStr = ""
                if(fileNameEdit.text.toString().isEmpty()){
                    reStr = this@DownloadDialog.reTitle
                }else{
                    reStr =  findViewById<TextView>(R.id.file_name_edit).text.toString()

                }
                it.onDownloadAndAddBookSelfBtnClick(this@DownloadDialog,reStr)

            }
        }
        findViewById<TextView>(R.id.sendLink).setOnClickListener {
            callback?.let {
                it.onSendLinkBtnClick(this@DownloadDialog,url)
            }
        }
        // Content-Length is read on a separate thread because connecting blocks, and the text is
        // set through post so it runs on the UI thread; 2621440 bytes shows as 2.50MB. A length of
        // -1 or any exception leaves the size text unchanged.
        Thread(Runnable {
            var conn: URLConnection? = null
            try {
                conn = URL(url).openConnection()
                conn.connect()
                val contentLength = conn.contentLength
                //返回的-1表示未知长度
                if (contentLength != -1){
                    val view = findViewById<TextView>(R.id.fileSize)
                    view?.post {
                        val sizeStr = String.format("%1.2f",contentLength.toFloat() / 1024 / 1024).toString()
                        findViewById<TextView>(R.id.fileSize).text = sizeStr + "MB"
                    }

                }
            } catch (e: Exception) {
            } finally {
                (conn as? HttpURLConnection)?.disconnect()
            }
        }).start()
        
        // Events are delivered on the main thread. Code 9527 replaces both the shown and the
        // stored name, and code 9528 hides the mobile-traffic notice.
        mFileNameDisposable = RxBus.toFlowable(BusEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                if (event.code == 9527) { //重命名
                    val et = findViewById<TextView>(R.id.file_name_edit);
                    et.text = event.content
                    this.fileName = event.content;
                }

                if (event.code == 9528) { //一次允许跳出提示
                    findViewById<TextView>(R.id.onDownloadUseMobileTraffic).visibility = View.GONE
                }
            }
    }
    /**
     * Ends the subscription opened in onCreate, so bus events no longer reach this dialog's views.
     */
    override fun onStop() {
        super.onStop()
        // 记得取消订阅，防止内存泄露
        if (mFileNameDisposable != null && !mFileNameDisposable!!.isDisposed) {
            mFileNameDisposable!!.dispose()
        }
    }


}
