/*
 * Runs the share actions for a product: converting a link, building a tkl share URL and requesting
 * a signed short URL, submitting text, and saving image batches to files. Each save entry point
 * checks isbusy, then savePics counts the expected saves and starts one bitmap save plus one
 * download per non-onePic entry. All of those saves report to the shared mListener. It collects
 * the files and, when successes equal the total, clears isbusy and calls a view method chosen by
 * the batch type on the UI thread.
 */
package com.torromex.presenter

import android.graphics.Bitmap
import android.net.Uri
import com.torromex.logging.LogUtils
import com.torromex.app.SharkApp
import com.torromex.biz.data.OnResultListener
import com.torromex.biz.data.TbkHttpClient
import com.torromex.constant.Enums
import com.torromex.data.SharePic
import com.torromex.ext.downloadImage
import com.torromex.ext.saveBitmap
import com.torromex.ext.savePicListener
import com.torromex.ext.toHttpUrl
import com.torromex.manager.AppPrefs
import com.torromex.presenter.contract.HighCommissionContract
import com.torromex.presenter.contract.TBKShareActivityContract
import org.jetbrains.anko.runOnUiThread
import java.io.File

class TbkSharePresenter(private val mView: TBKShareActivityContract.View) : TBKShareActivityContract.Presenter {

    private val typeOne = 1
    private val typeTwo = 2
    private val typeThree = 3
    private val typeFour = 4

    /**
     * Shared across batches. Only share2WX and share2Other clear it, so saveAllImg and share2PYQ
     * add to files left from the previous batch.
     */
    private var savedFiles: MutableList<File> = ArrayList()//当前保存成功的图片文件
    var successCount = 0
    var totalCount = 0
    /**
     * Blocks new batches while one is running. savePics sets it, and it is cleared on completion
     * or on any single failure.
     */
    var isbusy = false
    var mListener: savePicListener = object : savePicListener {
        override fun onSuc(type: Int, file: File) {
            successCount++
            savedFiles.add(file)
            LogUtils.printLog(this, "savePic", "总数" + totalCount + "==成功数" + successCount)
            // The view is notified once, when successes reach the number of saves started. The bitmap stands in
            // for the onePic entry: 4 entries with one onePic give 1 bitmap save plus 3 downloads,
            // which is 4 callbacks.
            if (successCount == totalCount) {
                SharkApp.requireTopActivity().runOnUiThread {
                    isbusy = false
                    // Type 3 passes the saved files, type 2 calls onPermissionDenied, type 4 calls
                    // onShareSuccess, and type 1 falls to onSaveError with the files.
                    when (type) {
                        typeThree -> mView.onImagesSaved(savedFiles)
                        typeTwo -> mView.onPermissionDenied()
                        typeFour -> mView.onShareSuccess()
                        else -> mView.onSaveError(savedFiles)
                    }
                }
            }
        }

        // Any one failure clears isbusy. Only types 4 and 1 notify the view here, so a failure in
        // a type 2 or 3 batch produces no view call.
        override fun onFailed(type: Int, msg: String) {
            SharkApp.requireTopActivity().runOnUiThread {
                isbusy = false
                LogUtils.printLog(this, "savePic", "filed:$msg")
                if (type == typeFour)
                    mView.onSaveSuccess()
                else if (type == typeOne)
                    mView.onSaveFail()
            }
        }
    }
    /**
     * A converted link goes straight to onShareImages, while the type-only callback is reported as
     * a cancelled share.
     */
    override fun shareWithLink(clickUrl: String, conponUrl: String) {
        UrlTransformPresenter().getJd2in1Link("Pid_Share", clickUrl, conponUrl, Enums.UlandUrlType.SHARE
            , object : HighCommissionContract.JD2in1Listener {
                override fun onJdUrl(link: String, type: Enums.UlandUrlType) {
                    mView.onShareImages(link)
                }

                override fun onJdUrlType(type: Enums.UlandUrlType) {
                    mView.onShareCancel()
                }
            })
    }

    override fun shareUrl(tklCode: String) {
        val domain = AppPrefs.instance.getShareDomain()
        // A null or blank stored domain falls back to the fixed host. The tkl code is URI-encoded,
        // so characters such as spaces or "&" cannot break the query string.
        val domainStr = if (domain == null || domain.isBlank()) "http://m.share.example" else "http://$domain"
        val shareUrl = "$domainStr/sq/?tkl=${Uri.encode(tklCode)}"
        TbkHttpClient.requestSignedUrl(shareUrl, object : OnResultListener<Any> {
            override fun onResult(result: Any) {
                // The result is cast to String, so any other result type throws here.
                showShortUrl(result as String)
            }

            fun showShortUrl(shortUrl: String) {
                mView.onShortUrl(shortUrl)
            }

            override fun onError(status: String, msg: String) {
                mView.hideLoading()
            }
        })
    }

    override fun shareWithTitle(goodsTitle: String, goodsUrl: String) {
        TbkHttpClient.submitText(goodsTitle, goodsUrl, object : OnResultListener<Any> {
            override fun onResult(result: Any) {
                showResult(result as String)
            }

            fun showResult(result: String) {
                mView.showMessage(result)
            }

            override fun onError(status: String, msg: String) {
                mView.showLoading()
            }
        })
    }

    /**
     * 保存全部图片
     */
    override fun saveAllImg(bitmap: Bitmap?, list: List<SharePic>?) {
        if (isbusy)
            return
        savePics(bitmap, list, typeFour)
    }


    override fun share2WX(bitmap: Bitmap?, list: List<SharePic>?) {
        if (isbusy)
            return
        savedFiles.clear()
        savePics(bitmap, list, typeOne)
    }

    override fun share2PYQ(bitmap: Bitmap?, list: List<SharePic>?) {
        if (isbusy)
            return
        savePics(bitmap, list, typeTwo)
    }

    override fun share2Other(bitmap: Bitmap?, list: List<SharePic>?) {
        if (isbusy)
            return
        savedFiles.clear()
        savePics(bitmap, list, typeThree)
    }

    private fun savePics(bitmap: Bitmap?, list: List<SharePic>?, type: Int) {
        // Counters are reset for each batch. A null list with no bitmap gives a total of 0.
        successCount = 0
        totalCount = (list?.count { !it.onePic } ?: 0) + (if (bitmap != null) 1 else 0)
        // With a total of 0, isbusy stays false and no save starts, so no view callback follows.
        isbusy = totalCount > 0
        // The bitmap is saved under the URL of the first onePic entry. When there is none, an
        // empty name is passed.
        val frist = list?.firstOrNull { it.onePic }
        var fileName = frist?.url
        fileName = fileName?.toHttpUrl()
        bitmap?.saveBitmap(mListener, type, fileName ?: "")
        list?.filter { !it.onePic }
            ?.forEach {
                // Each non-onePic entry is downloaded separately, and each success adds one file
                // to savedFiles.
                val url = it.url.toHttpUrl()
                url.downloadImage(mListener, type)
            }
    }
}
