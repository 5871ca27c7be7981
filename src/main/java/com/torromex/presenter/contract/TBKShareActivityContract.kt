package com.torromex.presenter.contract

import android.graphics.Bitmap
import com.torromex.data.SharePic
import java.io.File

class TBKShareActivityContract {
    interface Presenter {
        /**
         * Both parameters default to null, so callers can pass just the bitmap or just the list.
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
         * Saving and sharing report files through separate callbacks, and error callbacks carry
         * only a message.
         */
        fun onImagesSaved(fileList: MutableList<File>)
        fun onPermissionDenied()
        fun onSaveFail()
        fun onShareSuccess()
        fun onShareCancel()
        fun onShareImages(fileList: MutableList<File>)
        fun onSaveError(msg: String)
        fun onShareError(msg: String)
        fun showMessage(message: String)
    }
}
