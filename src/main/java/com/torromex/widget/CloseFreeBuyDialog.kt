/*
 * Shows a non-cancelable grid of FreeBuyBean.FreeBuy items in a three-column RecyclerView and
 * reports choices through BtnClickCallback. Callers register the callback, then call show(datas).
 * That call shows the dialog first, so onCreate has set the layout before initView looks up its
 * views, and only then loads the list. One button logs an analytics event and dismisses. The other
 * dismisses and then asks the callback to finish the screen. Tapping an item forwards it to
 * onClickData without dismissing.
 */
package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Html
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torromex.R
import com.torromex.adapter.FreeBuyCloseDialogAdapter
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.analytics.GaManager
import com.torromex.data.FreeBuyBean

class CloseFreeBuyDialog(context: Activity) : Dialog(context, R.style.dialogZoom) {
    val activity = context
    private var callback: BtnClickCallback? = null
    private var mAdapter: FreeBuyCloseDialogAdapter? = null
    private var mDatas = mutableListOf<FreeBuyBean.FreeBuy>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_close_freebuy)
        setCancelable(false)

    }

    fun setBtnClickCallback(callback: BtnClickCallback) {
        this.callback = callback
    }

    /**
     * Each call runs initView again, so a new adapter and new listeners replace the earlier ones.
     * An empty list skips loading and leaves the new adapter built from mDatas.
     */
    fun show(datas: List<FreeBuyBean.FreeBuy>) {
        show()
        initView()
        if (datas.isNotEmpty()) {
            mAdapter?.clear()
            mAdapter?.addNewDatas(datas)
        }
    }

    private fun initView() {
        mAdapter = FreeBuyCloseDialogAdapter(activity, mDatas)
        val lm = GridLayoutManager(activity, 3)
        findViewById<RecyclerView>(R.id.dataList).layoutManager = lm
        findViewById<RecyclerView>(R.id.dataList).adapter = mAdapter
        findViewById<TextView>(R.id.freeBuy).setOnClickListener {
            GaManager.sendEvent(
                category = "",
                operate = ""
            )
            dismiss()
        }
        findViewById<TextView>(R.id.closeDialogAndFinishAct).setOnClickListener {
            // The dialog is dismissed before onFinishAct runs, so it is already gone when the
            // callback closes the screen.
            dismiss()
            callback?.onFinishAct()
        }
        findViewById<TextView>(R.id.closeDialogAndFinishAct).text = Html.fromHtml("")
        mAdapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<FreeBuyBean.FreeBuy> {
            override fun onItemClick(position: Int, data: FreeBuyBean.FreeBuy) {
                callback?.onClickData(data)
            }

            override fun onItemLongClick(position: Int, data: FreeBuyBean.FreeBuy) {
            }
        })
    }


    interface BtnClickCallback {
        /**
         * 关闭 去0元购页面功能页面
         */
        fun onFinishAct()

        /**
         * 点击列表中的数据
         */
        fun onClickData(data: FreeBuyBean.FreeBuy)

    }
}
