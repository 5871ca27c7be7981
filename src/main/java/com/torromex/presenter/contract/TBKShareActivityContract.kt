/*
 * The presenter saves or shares a bitmap or a SharePic list to chosen targets, and shares links
 * with titles. The view reports loading, save and share outcomes, a denied permission, returned
 * files, short urls and messages.
 */
package com.torromex.presenter.contract

import android.graphics.Bitmap
import com.torromex.data.SharePic
import java.io.File

class TBKShareActivityContract {
    interface Presenter {
        /**
         * Both image arguments default to null, so a call may pass either one, both or neither.
         */
        fun saveAllImg(bitmap: Bitmap? = null, lists: List<SharePic>? = null)

        fun shareUrl(url: String)

        fun shareWithLink(title: String, content: String)

        fun share2WX(bitmap: Bitmap? = null, lists: List<SharePic>? = null)

        fun shareWithTitle(title: String, url: String)

        fun share2PYQ(bitmap: Bitmap? = null, lists: List<SharePic>? = null)

        fun share2Other(bitmap: Bitmap? = null, lists: List<SharePic>? = null)
    }

    interface View {
        fun showLoading()
        fun hideLoading()
        fun onSaveSuccess()
        /**
         * Saved files go to onImagesSaved (sharing to other apps) or onSaveError (sharing to
         * WeChat); the links come back through onShareImages and onShortUrl.
         */
        fun onImagesSaved(fileList: List<File>)
        fun onPermissionDenied()
        fun onSaveFail()
        fun onShareSuccess()
        fun onShareCancel()
        fun onShareImages(shortUrl: String)
        fun onSaveError(fileList: List<File>)
        fun onShortUrl(shortUrl: String)
        fun showMessage(message: String)
    }
}
