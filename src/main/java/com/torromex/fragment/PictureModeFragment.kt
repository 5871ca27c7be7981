/*
 * A full-screen gallery that pages through a list of image URLs and lets the user save the current
 * image to the device. newInstance stores the starting URL, the URL list and a listener, and init
 * then de-duplicates the list and builds one PicturesFragment per URL inside a ViewPager. A
 * page-change listener keeps mCurPhotoIndex and the "n/total" label in step with the visible page.
 * A save starts from the download button or from a long press on a page. Either way it goes
 * through one shared DownloadDialog into downloadPicture, which fetches the image, adds it to the
 * gallery and shows progress or a failure toast.
 */
package com.torromex.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.litesuits.common.utils.HandlerUtil
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.adapter.base.CommonFragmentPagerAdapter
import com.torromex.biz.ApiRepository
import com.torromex.constant.Enums
import com.torromex.ext.getScreenWidth
import com.torromex.ext.requestStoragePermission
import com.torromex.ext.showToastWithLayout
import com.torromex.ext.toHttpUrl
import com.torromex.manager.FileManager
import com.torromex.net.CommonFileObserver
import com.torromex.net.download.DownloadCallback
import com.torromex.widget.customview.BounceBackViewPager
import com.torromex.widget.dialog.CommonDownLoadTipDialog
import kotlinx.android.synthetic.main.fragment_picturemode.*
import java.io.File

class PictureModeFragment : Fragment() {
    /**
     * Receives onCreated when the view is set up, and onFinish from the close button, a tap on the
     * background or a tap on a page.
     */
    var mPictureModeListener: PictureModeListener? = null
    private var mView: View? = null
    private var fragmentList: MutableList<Fragment> = mutableListOf()
    /**
     * Replaced in init by its order-keeping de-duplicated copy, so every index used later refers
     * to that copy.
     */
    private var pictureList: List<String> = mutableListOf()
    private var mCurPhotoUrl: String = ""
    /**
     * Index into the de-duplicated pictureList of the page on screen; downloadPicture reads it to
     * pick the URL to save.
     */
    private var mCurPhotoIndex = 0
    /**
     * Set while the user drags and cleared once the pager settles.
     */
    private var mIsScrolled = false
    /**
     * Kept so init can detach the listener it added last time before it adds a new one.
     */
    private var mPageChangeListener: ViewPager.OnPageChangeListener? = null
    private var mDownLoadDialog: CommonDownLoadTipDialog? = null
    /**
     * Built on first use and then reused by both the button path and the long-press path, so its
     * clickListener is whichever path created it first.
     */
    var downloadDialog: DownloadDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is cached, so a second onCreateView returns the same view tree instead
        // of inflating a new one.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_picturemode, null)
        }
        (mView!!.parent as? ViewGroup)?.removeView(mView)
        return mView
    }

    /**
     * 创建PictureModeFragment 并设置参数
     */
    companion object {
        /**
         * The values go into plain fields rather than a Bundle of arguments.
         */
        fun newInstance(curPicture: String, pictures: List<String>, pictureModeListener: PictureModeListener): PictureModeFragment {
            val pictureModeFragment = PictureModeFragment()
            pictureModeFragment.pictureList = pictures
            pictureModeFragment.mCurPhotoUrl = curPicture
            pictureModeFragment.mPictureModeListener = pictureModeListener
            return pictureModeFragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        topBackView.setPadding(0, 0, 0, 0)
        mPictureModeListener?.onCreated()
        finishBtn.setOnClickListener { mPictureModeListener?.onFinish() }
        pictureMode.setOnClickListener { mPictureModeListener?.onFinish() }
        pictureViewPager?.setSlideListener(object : BounceBackViewPager.SlideListener {
            override fun onSlideDown() {
            }
        })

        // If requestStoragePermission returns false the click ends here; with no attached activity
        // the check is skipped.
        downloadBtn.setOnClickListener {
            activity?.let {
                if (!it.requestStoragePermission()) {
                    return@setOnClickListener
                }
            }
            // Throttles taps to one per 2 seconds: taps at 0 ms and 1500 ms show the dialog once,
            // and a tap at 2500 ms shows it again.
            if (System.currentTimeMillis() - lastDownloadTime > 2_000) {
                lastDownloadTime = System.currentTimeMillis()
                if (downloadDialog == null) {
                    downloadDialog = activity?.let { it -> DownloadDialog(it, object : DownloadPicClick {
                        override fun onDownload() {
                            downloadPicture()
                        }
                    }) }
                }
                downloadDialog?.show()
            }
        }
        init()
    }

    /**
     * Keeps the first occurrence of each URL in its original order. For example, [a, b, a, c]
     * becomes [a, b, c]. Each contains check scans the list built so far.
     */
    private fun distinctInOrder(list: List<String>): List<String> {
        val newList = arrayListOf<String>()
        list.forEach {
            if (!newList.contains(it)) {
                newList.add(it)
            }
        }
        return newList
    }

    @SuppressLint("SetTextI18n")
    private fun init() {
        // Keeps up to 5 pages on each side of the current one alive.
        pictureViewPager?.offscreenPageLimit = 5
        LogUtils.log(this, "pictureViewPager", "pictureList1:${pictureList.size}")
        pictureList = distinctInOrder(pictureList)
        LogUtils.log(this, "pictureViewPager", "pictureList2:${pictureList.size}")

        // Looked up after de-duplication, so the position matches the pager. For example, [a, b,
        // a, c] with current b gives index 1 and the label "2/3".
        mCurPhotoIndex = pictureList.indexOf(mCurPhotoUrl)
        curPhoto.text = "${mCurPhotoIndex + 1}/${pictureList.size}"
        // Cleared so a repeat of init does not add a second set of pages.
        fragmentList.clear()
        for (i in pictureList.indices) {
            fragmentList.add(PicturesFragment.newInstance(pictureList[i], PicturesCallback()))
        }
        val adapter = CommonFragmentPagerAdapter(childFragmentManager, fragmentList, mutableListOf())
        pictureViewPager.adapter = adapter
        pictureViewPager.currentItem = mCurPhotoIndex
        // onViewCreated can run again on the same cached pager, so the old listener is removed
        // first; without this, listeners would pile up.
        mPageChangeListener?.let { pictureViewPager.removeOnPageChangeListener(it) }
        mPageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE ->
                        if (mIsScrolled) {
                            val pos = pictureViewPager.currentItem
                        }
                    ViewPager.SCROLL_STATE_DRAGGING -> {
                        mIsScrolled = true
                    }
                    ViewPager.SCROLL_STATE_SETTLING -> {
                        mIsScrolled = false
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                // Keeps the index that downloadPicture uses equal to the page the user is looking
                // at.
                mCurPhotoIndex = position
                curPhoto.text = "${position + 1}/${pictureList.size}"
            }
        }
        pictureViewPager.addOnPageChangeListener(mPageChangeListener!!)
    }

    /**
     * Given to every page. A tap closes the gallery, and a long press opens the shared save
     * dialog.
     */
    inner class PicturesCallback : PicturesFragment.PicturesListener {
        override fun onPhotoClick() {
            mPictureModeListener?.onFinish()
        }

        override fun onPhotoLongClick() {
            if (downloadDialog == null) {
                downloadDialog = activity?.let { DownloadDialog(it, DownloadClickHandler(it)) }
            }
            downloadDialog?.show()
        }

        /**
         * Unlike the button, which checks permission before showing the dialog, this path checks
         * it only when "download" is pressed.
         */
        inner class DownloadClickHandler(private val activity: FragmentActivity) : DownloadPicClick {
            override fun onDownload() {
                if (activity.requestStoragePermission()) {
                    downloadPicture()
                }
            }

        }
    }

    /**
     * Time of the last accepted download-button tap, compared against the 2-second gap.
     */
    private var lastDownloadTime = 0L
    fun downloadPicture() {
        // Created once and reused; the cast needs the fragment's context to be an Activity.
        if (mDownLoadDialog == null) {
            mDownLoadDialog = CommonDownLoadTipDialog(this.context as Activity)
        }
        mDownLoadDialog?.setLoadingView(R.layout.view_comment_dialog_loading)
        mDownLoadDialog?.setDownloadSucView(R.layout.view_comment_dialog_suc)

        // Saves the page now on screen, not necessarily the one the gallery opened with.
        val url = pictureList[mCurPhotoIndex]
        // A name built from System.nanoTime gives each save its own file, so earlier saves are not
        // overwritten.
        val downloadFile = FileManager.getMainDir() + "shark-" + System.nanoTime() + ".jpg"
        ApiRepository().download(Enums.DownloadType.IMAG, 0,
                url.toHttpUrl(), downloadFile, object : DownloadCallback {
            override fun onUpdateObserver(downloadObserver: CommonFileObserver) {}

            override fun onDownloadStart(downloadObserver: CommonFileObserver) {
                mDownLoadDialog?.show()
            }

            override fun onProgressChanged(progress: Long, total: Long) {
            }

            override fun onNetSpeedChanged(speed: Long) {}
            override fun onDownloadSuccess(file: File) {
                // Does nothing if the file is missing or the fragment is no longer attached to its
                // activity.
                if (file.exists() && isAdded) {
                    //把文件插入到系统图库
                    try {
                        // Any failure of the gallery insert is ignored, so the scan broadcast and
                        // the success view still follow.
                        MediaStore.Images.Media.insertImage(activity?.contentResolver, file.absolutePath, file.name, "download by shark browser")
                    } catch (e: Exception) {
                    }
                    //保存完成告知用户
                    val uri: Uri = Uri.fromFile(file)
                    // Asks the media scanner to index the saved file.
                    activity?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                    // The success view change is posted through HandlerUtil.runOnUiThread.
                    HandlerUtil.runOnUiThread(Runnable{mDownLoadDialog?.setDownloadSuc()})
                }
            }

            override fun onDownloadFail(message: String) {
                // When attached, the progress dialog is closed and a toast is shown, both via
                // runOnUiThread.
                if (isAdded) {
                    HandlerUtil.runOnUiThread(Runnable{
                        mDownLoadDialog?.dismiss()
                        activity?.let { it.showToastWithLayout("保存图片失败，请稍后重试") }
                    })

                }
            }

            override fun onCancel() {}
        })
    }

    /**
     * A bottom sheet as wide as the screen with "download" and "cancel" entries. Each entry
     * dismisses it, and "download" first calls clickListener.
     */
    inner class DownloadDialog(context: Context, var clickListener: DownloadPicClick) : Dialog(context, R.style.commonDialog) {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.dialog_download_pic_model)
            window?.setWindowAnimations(R.style.dialogAnim)
            window?.setGravity(Gravity.BOTTOM)
            val lp = window?.attributes
            // Sets the window width to the screen width so the sheet spans the full bottom edge.
            lp?.width = context.getScreenWidth()
            window?.attributes = lp
            findViewById<TextView>(R.id.downloadPic).setOnClickListener{
                clickListener.onDownload()
                dismiss()
            }
            findViewById<TextView>(R.id.downloadCancle).setOnClickListener{
                dismiss()
            }
        }

    }

    /**
     * The action the dialog's "download" entry runs; it is supplied by whichever path builds the
     * dialog.
     */
    interface DownloadPicClick {
        fun onDownload()
    }

    interface PictureModeListener {
        fun onFinish()
        fun onCreated()
    }
}
