/*
 * Opens through start with a phone number as its only extra and asks FansDetailPresenter for that
 * fan's detail as soon as the screen is created. The presenter answers through the two View
 * callbacks: showFansDetail fills the header views and refills the order list, and showFail shows
 * the message as a toast. The orders list is made once and handed to the adapter when the screen
 * is created, and the RecyclerView shows that adapter.
 */
package com.torromex.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.FansDetailInfoAdapter
import com.torromex.data.FansDetail
import com.torromex.data.IssueInfo
import com.torromex.presenter.FansDetailPresenter
import com.torromex.presenter.contract.FansDetailContract

/**
 * 粉丝详情: one fan (by phone number, from the fans list) with the commission it brought and its
 * orders month by month.
 */
class FansDetailActivity : BaseActivity(), FansDetailContract.View {

    companion object {
        private const val KEY_PHONE = "phone"

        /**
         * The phone is the only input, and onCreate reads it back under KEY_PHONE.
         */
        fun start(context: Context, phone: String) {
            val intent = Intent(context, FansDetailActivity::class.java)
            intent.putExtra(KEY_PHONE, phone)
            context.startActivity(intent)
        }
    }

    private val orders = ArrayList<IssueInfo>()
    private var adapter: FansDetailInfoAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fans_detail)
        findViewById<View>(R.id.fansDetailBack)?.setOnClickListener { finish() }
        adapter = FansDetailInfoAdapter(this, orders)
        findViewById<RecyclerView>(R.id.fansDetailOrders)?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // A missing extra is sent to the presenter as an empty phone; the request is not skipped.
        FansDetailPresenter(this).loadFansDetail(intent.getStringExtra(KEY_PHONE) ?: "")
    }

    override fun showFansDetail(data: FansDetail?) {
        // The callback can arrive after the screen has begun to close, so it does nothing then. A
        // null result leaves the views as the layout drew them.
        if (isFinishing || data == null) return
        findViewById<ImageView>(R.id.fansDetailPhoto)?.let {
            Glide.with(this).load(data.photo).placeholder(R.drawable.icon_default_head).into(it)
        }
        // Null text fields become empty text but keep their labels: with no invite code the view
        // shows 邀请码： with nothing after it.
        findViewById<TextView>(R.id.fansDetailNick)?.text = data.nickName ?: ""
        findViewById<TextView>(R.id.fansDetailLevel)?.text = "等级 ${data.memberLevel}"
        findViewById<TextView>(R.id.fansDetailInviteCode)?.text = "邀请码：${data.inviteCode ?: ""}"
        findViewById<TextView>(R.id.fansDetailCreateTime)?.text = "注册时间：${data.createTime ?: ""}"
        findViewById<TextView>(R.id.fansDetailActiveTime)?.text = "最近活跃：${data.lastActiveTime ?: ""}"
        findViewById<TextView>(R.id.fansDetailTotal)?.text = data.totalCommission ?: ""
        findViewById<TextView>(R.id.fansDetailStatement)?.text = data.statementCommission ?: ""
        // The adapter is cleared before the detail orders are added.
        adapter?.clear()
        adapter?.addMoreDatas(data.detailOrders)
    }

    /**
     * Only msg is shown, and nothing is shown once the screen is finishing.
     */
    override fun showFail(status: String, msg: String) {
        if (isFinishing) return
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}
