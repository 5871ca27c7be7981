/*
 * Shows a bottom-anchored dialog as wide as the screen, with three share targets in a three-column
 * grid that does not scroll and a cancel control. onCreate builds one ShareBoardBean per icon and
 * label pair and hands the list to ShareBoardAdapter. It then wires the item click listener, which
 * maps the clicked position to a share key, calls ShareCircleOfFriend.startShare with it and
 * dismisses the dialog. When AppPrefs.isFeatureOff() returns true, the list is drawn at 60%
 * opacity.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity

import androidx.recyclerview.widget.GridLayoutManager

import com.torromex.R
import com.torromex.adapter.ShareBoardAdapter
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.ext.dpToPx
import com.torromex.ext.getScreenWidth
import com.torromex.manager.AppPrefs
import com.torromex.ui.mine.ShareCircleOfFriend

import kotlinx.android.synthetic.main.dialog_invite_friend_share.*

class InviteFriendShareDialog constructor(private val context: Activity) : Dialog(context, R.style.commonDialog) {

  private var mShareBoardAdapter: ShareBoardAdapter? = null
  private var mDatas:MutableList<ShareBoardBean> = mutableListOf()
  // Icons here and labels in textIds are paired by index, so both arrays must keep the same length
  // and order; index 0 also lines up with the "share_wx_circle" key chosen in onItemClick.
  private  val drawableResIds = intArrayOf(
          R.drawable.icon_share_wx_circle,
          R.drawable.icon_share_wx,
          R.drawable.icon_share_qq)

  private val textIds = arrayOf(
          R.string.friendCircle,
          R.string.weChatFriend,
          R.string.qq)
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_invite_friend_share)
    window?.setWindowAnimations(R.style.dialogAnim)
    window?.setGravity(Gravity.BOTTOM)
    val params = window?.attributes
    params?.width = context.getScreenWidth()
    window?.setAttributes(params)
    // Builds one bean per index of drawableResIds and resolves the label string; textIds is read
    // with the same index, so a shorter textIds would throw.
    val bean = drawableResIds.indices.map {
      ShareBoardBean(drawableResIds[it],context.resources.getString(textIds[it]))
    }
    bean.forEach { mDatas.add(it) }
    val layoutmanager = object : GridLayoutManager(context, 3) {
      override fun canScrollVertically(): Boolean { //设置RecyclerView 不可上下滚动
        return false
      }
    }
    shareList.layoutManager = layoutmanager
    shareList.addItemDecoration(DefaultItemDecoration(context.dpToPx(10),0))
    mShareBoardAdapter =ShareBoardAdapter(context,mDatas)
    shareList.adapter = mShareBoardAdapter
    // Only the opacity changes with the flag; the items keep their click handling either way.
    if (AppPrefs.isFeatureOff()) shareList.alpha = 0.6f
    else shareList.alpha = 1f
    mShareBoardAdapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<ShareBoardBean> {
      override fun onItemClick(position: Int, data: ShareBoardBean) {
        // The position, not the bean, picks the share key, so reordering the arrays without these
        // branches would send the wrong key; any other position does nothing and leaves the dialog
        // open.
        when (position) {
          0 -> {
            ShareCircleOfFriend.startShare(context, "share_wx_circle")
            dismiss()
          }
          1 -> {
            ShareCircleOfFriend.startShare(context, "share_wx")
            dismiss()
          }
          2 -> {
            ShareCircleOfFriend.startShare(context, "share_qq")
            dismiss()
          }
        }
      }

      override fun onItemLongClick(position: Int, data: ShareBoardBean) {
      }
    })
    shareBoardCancel.setOnClickListener { this.dismiss() }
  }
}
