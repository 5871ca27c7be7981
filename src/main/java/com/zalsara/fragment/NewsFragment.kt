/*
 * Shows a paged news list for one category in a pull-to-refresh RecyclerView, fetching pages
 * through NewsPresenter and receiving the results through the NewsContract.View2 callbacks. The
 * first page is requested once the view is created. Scrolling near the end requests the next page,
 * and pull-to-refresh asks for newer items using the newest key from earlier responses. The flags
 * mIsRefresh and mIsLoadMore mark which request is pending, so getNewsSuccess knows whether to
 * replace or append the adapter's data; getNewsFail clears both. Tapping an item opens its URL in
 * NewsWebActivity.
 */
package com.zalsara.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalsara.R
import com.zalsara.activity.NewsWebActivity
import com.zalsara.adapter.NewsAdapter
import com.zalsara.adapter.base.CommonRecyclerAdapter
import com.zalsara.utils.AppUtils
import com.zalsara.db.bean.NewsRetBean
import com.zalsara.presenter.NewsContract
import com.zalsara.presenter.NewsPresenter
import kotlinx.android.synthetic.main.view_refresh_recycler_list.*

class NewsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, NewsContract.View2 {
    private var mView: View? = null
    // Must be set, normally through newInstance, before onViewCreated runs, because every request
    // unwraps it with !!.
    var categoryName: String? = null

    private var mNewsRetBean: NewsRetBean? = null

    private var mNewsAdapter: NewsAdapter? = null

    private var mIsLoadMore: Boolean = false

    private var mNewsListBeanList: MutableList<NewsRetBean.NewsListBean> = ArrayList()

    private val presenter = NewsPresenter(this)

    // Page number sent with each request; onRefresh sets it to -1, and the next scroll-triggered
    // load starts again from 1.
    private var mCurrentPage: Int = 1

    private var mPageSize: Int = 20

    // rowKey of the last item in the adapter, sent with scroll-triggered page loads.
    private var mStartKey: String = ""

    // Latest non-empty newkey from a response, sent with pull-to-refresh requests.
    private var mNewKey: String = ""

    private var mIsRefresh: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root view is inflated only once, and the same hierarchy is returned whenever the
        // fragment's view is created again.
        if (mView == null) {
            mView = inflater!!.inflate(R.layout.view_refresh_recycler_list, null)
        }

        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，否则会发生这个rootView已经有parent的错误。
        (mView!!.parent as? ViewGroup)?.removeView(mView)
        return mView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        swipeRefreshLayout.setColorSchemeResources(R.color.mainColor)
        swipeRefreshLayout.setOnRefreshListener(this)

        val layoutManager = LinearLayoutManager(context)
        commonList.layoutManager = layoutManager

        commonList.isNestedScrollingEnabled = true

        mNewsAdapter = NewsAdapter(context, mNewsListBeanList)
        commonList.adapter = mNewsAdapter

        mNewsAdapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<NewsRetBean.NewsListBean> {
            override fun onItemClick(position: Int, data: NewsRetBean.NewsListBean) {
                onClickItem(position, data)
            }

            override fun onItemLongClick(position: Int, data: NewsRetBean.NewsListBean) {
                onLongClickItem(position, data)
            }
        })

        commonList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        // Load the next page when the list is scrolled close to its end
                        if (layoutManager.findLastCompletelyVisibleItemPosition() >= mNewsAdapter!!.itemCount - 5
                            && !mIsLoadMore
                        ) {
                            // A value of -1 is left by onRefresh, so paging restarts at 1 instead
                            // of incrementing to 0.
                            if (mCurrentPage == -1) {
                                mCurrentPage = 1
                            } else {
                                mCurrentPage++
                            }
                            presenter.getNews(categoryName!!, mStartKey!!, "", mCurrentPage, mPageSize)
                            // Set after the request is sent, so later idle scroll events do not
                            // ask for another page until a success or failure clears the flag.
                            mIsLoadMore = true
                        }
                    }
                }
            }
        })

        // Initial load: page 1 with empty keys, shown with the refresh spinner.
        swipeRefreshLayout.setRefreshing(true)
        mIsRefresh = true
        mCurrentPage = 1
        presenter.getNews(categoryName!!, "", "", mCurrentPage, mPageSize)
    }

    override fun getNewsStart() {

    }

    override fun getNewsSuccess(newsRetBean: NewsRetBean) {
        mNewsRetBean = newsRetBean
        // The response list replaces mNewsListBeanList. A refresh swaps the adapter's whole data
        // set and a load-more appends to it; if neither flag is set, the list is stored but not
        // shown.
        newsRetBean.newsList.let {
            mNewsListBeanList = it
            if (mIsRefresh) {
                mNewsAdapter?.setData(mNewsListBeanList)
                mIsRefresh = false
            } else if (mIsLoadMore) {
                mNewsAdapter?.addData(mNewsListBeanList)
                mIsLoadMore = false
            }
        }

        // 将新的mStartKey更新，这是下拉刷新的时候更新数据的关键字段
        if (mNewsAdapter != null && mNewsAdapter!!.mDatas.size != 0) {
            // Taking the last adapter item moves the key forward after each appended page.
            mStartKey = mNewsAdapter!!.mDatas[mNewsAdapter!!.mDatas.size - 1].rowKey
        }
        if (newsRetBean.newkey.isNotEmpty()) {
            mNewKey = newsRetBean.newkey
        }

        // The response can arrive after the view is gone, and the synthetic swipeRefreshLayout
        // reference needs a live view.
        if (view != null) {
            swipeRefreshLayout.setRefreshing(false)
        }
    }

    override fun getNewsFail(status: String, msg: String) {
        // Clears both flags so that a later scroll or pull can send a new request.
        mIsRefresh = false
        mIsLoadMore = false
        if (view != null) {
            swipeRefreshLayout.setRefreshing(false)
        }
    }

    override fun onRefresh() {
        // A pull made while a page load is pending is dropped and the spinner hidden, which keeps
        // at most one such request in flight.
        if (mIsLoadMore) {
            swipeRefreshLayout.setRefreshing(false)
            return
        }
        mIsRefresh = true
        mCurrentPage = -1
        presenter.getNews(categoryName!!, "", mNewKey, mCurrentPage, mPageSize)
    }

    private fun onClickItem(position: Int, data: NewsRetBean.NewsListBean) {
        val bundle = Bundle()
        bundle.putString("url", AppUtils.formatUrl(data.originalUrl))
        val context: Context = activity
        val intent = Intent(context, NewsWebActivity::class.java)
        intent.putExtras(bundle)
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    private fun onLongClickItem(position: Int, data: NewsRetBean.NewsListBean) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Factory that sets categoryName, which the requests in onViewCreated and onRefresh
         * require.
         */
        fun newInstance(categoryName: String): NewsFragment = NewsFragment().apply {
            this.categoryName = categoryName
        }
    }
}
