/*
 * Shows a list of news items to share under a promotional counter line, and opens a tapped item in
 * NewsWebActivity. onCreate sets up the toolbar and then calls initViews. initViews builds the
 * adapter over newsList, asks ShareNewsPresenter to load news and wires the item click listener.
 * The presenter reports back through showNewsList or showShareError. Item launches use the
 * top-level lastClickTime shared with other screens, so the 800 ms gate spans those screens too.
 */
package com.torromex.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.NewsRecyclerAdapter
import com.torromex.adapter.ShareNewsAdapter
import com.torromex.db.bean.NewsRetBean
import com.torromex.ext.decryptText
import com.torromex.ext.lastClickTime
import com.torromex.ext.showToast
import com.torromex.ext.toMillis
import com.torromex.presenter.ShareNewsPresenter
import com.torromex.presenter.contract.ShareNewsContract
import com.calsavik.base.util.TimeManager

class NewsShareActivity : BaseActivity(), ShareNewsContract.View {

    private var shareAdapter: ShareNewsAdapter? = null
    private var presenter: ShareNewsPresenter? = null
    /**
     * Backing list handed to the adapter when it is built; rows arrive later through showNewsList.
     */
    private var newsList = mutableListOf<NewsRetBean.NewsListBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_share)
        // Both toolbar lookups return the same view, and its title is blanked before it becomes
        // the action bar.
        val toolbar: Toolbar = findViewById(R.id.toolbarShareNews)
        toolbar.title = ""
        val toolbarShare: Toolbar = findViewById(R.id.toolbarShareNews)
        setSupportActionBar(toolbarShare)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Redraws the existing rows when the screen returns to the foreground, without asking the
        // presenter to reload.
        shareAdapter?.notifyDataSetChanged()
    }

    private fun initViews() {
        shareAdapter = ShareNewsAdapter(this, newsList)
        val induceShareText: TextView = findViewById(R.id.induceShareText)
        // The count is read once here, so the text stays fixed while the screen is open.
        val str = "通过分享新闻已经有" + getPaidUserCount() + "人提现了，快来分享吧！"
        induceShareText.text = str

        presenter = ShareNewsPresenter(this)
        // The load starts before the RecyclerView gets its adapter, which is fine because
        // showNewsList only needs shareAdapter, created above.
        presenter?.loadShareNews()

        val rvNewsList: RecyclerView = findViewById(R.id.newsList)
        rvNewsList.layoutManager = LinearLayoutManager(this)
        rvNewsList.adapter = shareAdapter
        shareAdapter?.setOnItemClickListener(object :
            NewsRecyclerAdapter.OnItemClickListener<NewsRetBean.NewsListBean> {
            override fun onItemClick(position: Int, data: NewsRetBean.NewsListBean) {
                val bundle = Bundle()
                // The source URL goes through decryptText before reaching the web screen; picUrl
                // is added only when the first image has a non-empty path, so that extra can be
                // absent.
                bundle.putString("url", decryptText(data.sourceUrl, true))
                data.imagesList.firstOrNull()?.let {
                    val imgPath = it.imgPath
                    if (imgPath != null && imgPath.isNotEmpty()) {
                        bundle.putString("picUrl", imgPath)
                    }
                }
                bundle.putString("title", data.title)
                val context: Context = this@NewsShareActivity
                // ignore clicks that come within 800 ms of the last launch
                if (System.currentTimeMillis() - lastClickTime >= 800) {
                    val intent = Intent(context, NewsWebActivity::class.java)
                    intent.putExtras(bundle)
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                    // The timestamp is updated only after a launch, so ignored taps do not extend
                    // the window.
                    lastClickTime = System.currentTimeMillis()
                }
            }

            override fun onItemLongClick(position: Int, data: NewsRetBean.NewsListBean) {
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's home button closes the screen, and the event is still passed to super
        // afterwards.
        if (item!!.itemId == android.R.id.home) {
            this.finish()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun showNewsList(datas: List<NewsRetBean.NewsListBean>) {
        var newDatas = datas.toMutableList()
        // Keeps at most the first ten items, so 15 loaded items give 10 rows; an empty result just
        // clears the list.
        if (newDatas.size > 10) {
            newDatas = newDatas.subList(0, 10)
        }
        shareAdapter?.clear()
        shareAdapter?.addAllFirst(newDatas)
    }

    override fun showShareError(status: String, msg: String) {
        showToast(msg)
    }

    /**
     * 分享页面已经提现的人，前期用假数据
     */
    private fun getPaidUserCount(): Long {
        val baseMillis = toMillis("2019.10.10 00:00:00", "yyyy.MM.dd HH:mm:ss")
        val currentTime = TimeManager.getInstance().currentTime
        //每6分钟增加一个
        val add = ((currentTime - baseMillis) / 1000 / 60) / 6
        // Grows by one for each whole six minutes past the base time, using integer division: 13
        // elapsed minutes add 2, while 5 minutes add 0.
        return (39300 + add)
    }
}
