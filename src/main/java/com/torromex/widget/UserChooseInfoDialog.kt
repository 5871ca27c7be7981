/*
 * Bottom sheet dialog that lets the user pick either a gender or an age range from a vertical
 * list, and reports the picked text through a callback. The caller sets the callback, then calls
 * showDialog with a type. Dialog runs onCreate on its first show, and that is where the stored
 * type picks which list the adapter gets. Tapping an item passes its text to the callback without
 * closing the dialog; only the cancel view dismisses it.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import com.torromex.R
import com.torromex.adapter.ChooseUserInfoAdapter
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.ext.getScreenHeight
import com.torromex.ext.getScreenWidth

class UserChooseInfoDialog(context: Activity) : Dialog(context, R.style.commonDialog), View.OnClickListener {

    private val agesList = arrayListOf("18岁以下", "18-25岁", "26-35岁", "36-45岁", "46-55岁", "56岁以上")
    private val genderList = arrayListOf("男", "女")
    private var adapter: ChooseUserInfoAdapter? = null
    private var clickType = 0
    private var mclickCallback: ChooseInfoClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_user_choose_info)
        window?.let {
            it.setWindowAnimations(R.style.dialogAnim)
            it.setGravity(Gravity.BOTTOM)
            val attributes = it.attributes
            // The narrower screen side is used, so on a 1080 by 2340 screen the dialog is 1080
            // wide in either orientation.
            attributes.width = Math.min(context.getScreenWidth(), context.getScreenHeight())
            it.attributes = attributes
        }
        findViewById<TextView>(R.id.cancel).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.chooseContent).layoutManager =
            LinearLayoutManager(context, OrientationHelper.VERTICAL, false)
        // Type 1 chooses the gender, any other type the age range
        adapter = if (clickType == 1) {
            ChooseUserInfoAdapter(context, genderList)
        } else {
            ChooseUserInfoAdapter(context, agesList)
        }
        findViewById<RecyclerView>(R.id.chooseContent).adapter = adapter
        // Items arrive as Any, so the callback receives their toString text, for example one of
        // the age range strings. The dialog stays open after a pick.
        adapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<Any?> {
            override fun onItemClick(position: Int, data: Any?) {
                mclickCallback?.chooseContent(data.toString())
            }

            override fun onItemLongClick(position: Int, data: Any?) {

            }
        })
    }

    fun showDialog(type: Int) {
        // The adapter is null until onCreate has run once, so before the first show this call does
        // nothing.
        adapter?.clear()
        // Stored before super.show so that onCreate, which runs on the first show, reads it when
        // choosing the list.
        clickType = type
        super.show()
    }

    override fun onClick(v: View?) {
        if (v!!.id == R.id.cancel) {
            dismiss()
        }
    }

    fun setChooseContentClickCallback(callback: ChooseInfoClickCallback) {
        mclickCallback = callback
    }

    interface ChooseInfoClickCallback {
        fun chooseContent(content: String)
    }
}
