/*
 * Shows a share dialog pinned to the bottom of the screen at full screen width, with two share
 * targets in a two-column grid that does not scroll. onCreate builds the items, wires the grid and
 * adapter, and forwards item taps by position to the optional ShareInterface callback. The cancel
 * button only dismisses the dialog.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.torromex.R
import com.torromex.adapter.ShareBoardAdapter
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.ext.dpToPx
import com.torromex.ext.getScreenWidth
import com.torromex.manager.AppPrefs
import kotlinx.android.synthetic.main.dialog_invite_friend_share.*

class CommentShare2WxDialog(val context: Activity, var cbk: ShareInterface? = null) : Dialog(context, R.style.commonDialog) {
    private var mShareBoardAdapter: ShareBoardAdapter? = null
    private var mDatas: MutableList<ShareBoardBean> = ArrayList()
    // drawableResIds and textIds are paired by index into ShareBoardBean items, so both arrays
    // must keep the same length and order; onItemClick routes taps by that same position.
    private val drawableResIds = intArrayOf(
            R.drawable.icon_share_wx,
            R.drawable.icon_share_wx_circle)
    private val textIds = arrayOf(R.string.weChatFriend, R.string.friendCircle)

    // Each callback receives the dialog itself, and the dialog does not dismiss after an item tap,
    // so the receiver decides when to close it.
    interface ShareInterface {
        fun onWxFriendClick(dialog: Dialog)
        fun onWxCircleClick(dialog: Dialog)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_invite_friend_share)
        this.window?.setWindowAnimations(R.style.dialogAnim)
        this.window?.setGravity(Gravity.BOTTOM)
        val lp = this.window?.attributes
        lp?.width = context.getScreenWidth()
        this.window?.attributes = lp

        // Builds one item per drawable index, resolving each label string at this point; mDatas is
        // then handed to the adapter unchanged.
        drawableResIds.indices.map { ShareBoardBean(drawableResIds[it], context.resources.getString(textIds[it])) }.forEach { mDatas.add(it) }
        // Vertical scrolling is disabled so the two fixed items stay in place inside the bottom
        // sheet.
        val gridLayoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        shareList.layoutManager = gridLayoutManager
        shareList.addItemDecoration(DefaultItemDecoration(context.dpToPx(10)))
        mShareBoardAdapter = ShareBoardAdapter(context, mDatas)
        shareList.adapter = mShareBoardAdapter

        // Only the opacity changes when the feature is off; the click listener below is still
        // attached, so taps still reach the callback.
        if (AppPrefs.instance.isFeatureOff()) {
            shareList.alpha = 0.6f
        } else {
            shareList.alpha = 1f
        }

        mShareBoardAdapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<ShareBoardBean> {
            override fun onItemLongClick(position: Int, data: ShareBoardBean) {

            }

            override fun onItemClick(position: Int, data: ShareBoardBean) {
                // Position 0 goes to onWxFriendClick and position 1 to onWxCircleClick; any other
                // position, or a null cbk, does nothing.
                when (position) {
                    0 -> cbk?.onWxFriendClick(this@CommentShare2WxDialog)
                    1 -> cbk?.onWxCircleClick(this@CommentShare2WxDialog)
                    else -> {
                    }
                }

            }

        })
        shareBoardCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }

        })

    }
}
