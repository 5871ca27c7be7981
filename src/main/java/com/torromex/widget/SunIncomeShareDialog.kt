/*
 * Shows a bottom-anchored, screen-wide sheet with two WeChat share targets and shares either the
 * given text or the given bitmap. onCreate builds the items from two parallel arrays and lays them
 * out in a two-column grid. It also wires a click listener that maps the tapped position to a
 * share call on UmengManager and then dismisses. An image is shared only when content is null; in
 * that case bitmap2File first writes the bitmap to a JPEG and passes its path to the share call.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.umeng.socialize.bean.SHARE_MEDIA
import com.torromex.R
import com.torromex.adapter.ShareBoardAdapter
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.ext.dpToPx
import com.torromex.ext.getScreenWidth
import com.torromex.manager.AppPrefs
import com.torromex.manager.FileManager
import com.torromex.manager.UmengManager
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

class SunIncomeShareDialog(
    val activity: Activity,
    val bitmap: Bitmap? = null,
    val content: String? = null
) : Dialog(activity, R.style.commonDialog) {
    /**
     * Filled once in onCreate with one entry per drawable; the adapter is given this same list.
     */
    private val mDatas: MutableList<ShareBoardBean> = ArrayList()
    private var mShareBoardAdapter: ShareBoardAdapter? = null
    /**
     * Paired by index with textIds, so both arrays need the same length; the order also decides
     * which click position means which share target.
     */
    private val drawableResIds = intArrayOf(
        R.drawable.icon_share_wx,
        R.drawable.icon_share_wx_circle
    )
    private val textIds = arrayOf(
        R.string.weChatFriend,
        R.string.friendCircle
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_invite_friend_share)
        window?.setWindowAnimations(R.style.dialogAnim)
        window?.setGravity(Gravity.BOTTOM)
        val attributes = window?.attributes
        // Sets the window to the full screen width so the bottom-gravity sheet spans edge to edge.
        attributes?.width = activity.getScreenWidth()
        window?.attributes = attributes

        mDatas.addAll(drawableResIds.mapIndexed { index, it ->
            ShareBoardBean(
                it,
                activity.resources.getString(textIds[index])
            )
        })
        // Two columns fit both items in one row; vertical scrolling is turned off so the grid does
        // not scroll inside the dialog.
        val gridLayoutManager = object : GridLayoutManager(activity, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.shareList).apply {
            layoutManager = gridLayoutManager
            addItemDecoration(DefaultItemDecoration(activity.dpToPx(10)))
            mShareBoardAdapter = ShareBoardAdapter(activity, mDatas)
            adapter = mShareBoardAdapter
            // Only the look changes here: when the feature is off the grid is drawn at 60%
            // opacity, but item clicks are still handled below.
            if (AppPrefs.isFeatureOff()) {
                alpha = 0.6f
            } else {
                alpha = 1f
            }
        }
        mShareBoardAdapter?.setOnItemClickListener(object :
            CommonRecyclerAdapter.OnItemClickListener<ShareBoardBean> {
            override fun onItemClick(
                position: Int,
                data: ShareBoardBean
            ) {
                when (position) {
                    0 -> {
                        // Text wins when both values are given; if both are null nothing is shared
                        // and the dialog just dismisses.
                        if (content == null && bitmap != null) {//图片分享
                            val filePath = bitmap2File(bitmap)
                            UmengManager.shareFileToWeChat(filePath, activity)
                        } else if (content != null) {
                            UmengManager.shareTextToWeChat(activity, content)
                        }
                        dismiss()
                    }
                    1 -> {
                        if (content == null && bitmap != null) {//图片分享
                            val filePath = bitmap2File(bitmap)
                            UmengManager.shareFileToWeChat(filePath, activity, SHARE_MEDIA.WEIXIN_CIRCLE)
                        } else if (content != null) {
                            // For the text case of this target only WeChat is opened; content is
                            // not passed on.
                            UmengManager.openWeChat(activity)
                        }
                        dismiss()
                    }
                }
            }

            override fun onItemLongClick(
                position: Int,
                data: ShareBoardBean
            ) {
            }
        })
        findViewById<ImageView>(R.id.shareBoardCancel).setOnClickListener {
            dismiss()
        }
    }

    private fun bitmap2File(bitmap: Bitmap): String {
        // The path is built by plain string joining, so getPrivacyDir() must end with a separator;
        // the same fixed name is reused, so each share overwrites the previous image.
        val file = "${FileManager.getPrivacyDir()}IMG_invite.jpg"
        val dataFile = File(file)
        if (!dataFile.exists()) {
            dataFile.createNewFile()
        }
        //存储图片流
        val fos = BufferedOutputStream(FileOutputStream(dataFile))
        try {
            // Quality 100 is the highest JPEG quality; closing in finally releases the file even
            // if compress or flush throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
        } finally {
            fos.close()
        }
        return file
    }
}
