package com.torromex.widget

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.activity.FreeBuyActivity
import com.torromex.adapter.FreeBuyCloseDialogAdapter
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.data.FreeBuyBean
import com.torromex.presenter.FreeBuyPresenter
import com.torromex.presenter.contract.FreeBuyActivityContract

/**
 * Shown after the user's free-buy ("0元购") order went through: more goods of the welfare buy are
 * loaded into it, and any of them, or the button, opens the free-buy page.
 */
class FreebuyedBuyDialog(val context: Activity) : Dialog(context, R.style.dialogZoom), FreeBuyActivityContract.View {

    private val mDatas = mutableListOf<FreeBuyBean.FreeBuy>()
    private var mAdapter: FreeBuyCloseDialogAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_freebuyed_buy)
        setCanceledOnTouchOutside(false)
        mAdapter = FreeBuyCloseDialogAdapter(context, mDatas)
        findViewById<RecyclerView>(R.id.dataList).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = mAdapter
        }
        mAdapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<FreeBuyBean.FreeBuy> {
            override fun onItemClick(position: Int, data: FreeBuyBean.FreeBuy) {
                openFreeBuy()
            }

            override fun onItemLongClick(position: Int, data: FreeBuyBean.FreeBuy) {
            }
        })
        findViewById<TextView>(R.id.toFreeBuy).setOnClickListener { openFreeBuy() }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
    }

    fun showAndReqData() {
        show()
        FreeBuyPresenter(this).getDatas("", 1)
    }

    override fun getDatasSuc(rule: String, datas: List<FreeBuyBean.FreeBuy>?) {
        context.runOnUiThread {
            if (!isShowing) return@runOnUiThread
            mAdapter?.clear()
            mAdapter?.addNewDatas(datas)
            findViewById<RecyclerView>(R.id.dataList).visibility = if (datas.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun getDatasFail(status: String, msg: String) {
        context.runOnUiThread {
            if (isShowing) findViewById<RecyclerView>(R.id.dataList).visibility = View.GONE
        }
    }

    private fun openFreeBuy() {
        dismiss()
        context.startActivity(Intent(context, FreeBuyActivity::class.java))
    }
}
