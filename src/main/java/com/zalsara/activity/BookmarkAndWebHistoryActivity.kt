/*
 * Hosts two swipeable tabs, bookmarks and browsing history, and lets a signed-in user push local
 * data to a sync endpoint. onCreate wires up the pager, the tab strip and the click listeners.
 * Tapping the sync icon builds a signed URL and a JSON body from the local database and hands both
 * to CloudSyncPresenter. The presenter reports back through the start, success and fail callbacks,
 * which spin the icon, stop it and refresh the UI. The edit button's tag string, "edit" or
 * "cancel", records the current mode, and entering or leaving edit mode toggles pager swiping, tab
 * clicks and the bottom bar together.
 */
package com.zalsara.activity

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View

import com.zalsara.R
import com.zalsara.activity.base.BaseActivity
import com.zalsara.adapter.base.CommonFragmentPagerAdapter
import com.zalsara.app.FingerApp
import com.zalsara.data.CloudData
import com.zalsara.db.bean.BookmarkBean
import com.zalsara.db.bean.WebHistoryBean
import com.zalsara.db.dao.HomeBookmarkBeanDao
import com.zalsara.db.dao.WebHistoryBeanDao
import com.zalsara.db.manager.DbManager
import com.zalsara.fragment.BookmarkFragment
import com.zalsara.fragment.WebHistoryFragment
import com.zalsara.manager.AccountManager
import com.zalsara.manager.device.DeviceIdProvider
import com.zalsara.net.GsonProvider
import com.zalsara.presenter.CloudSyncContract
import com.zalsara.presenter.CloudSyncPresenter
import com.zalsara.util.AppUtils
import com.zalsara.util.HashUtils
import com.zalsara.util.ViewAnimUtils
import com.zalsara.util.ViewUtil

import kotlinx.android.synthetic.main.activity_bookmark_history.*

import net.wtking.dao.ext.query
import net.wtking.dao.ext.queryAll

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 书签 + 浏览记录 页面
 */
class BookmarkAndWebHistoryActivity : BaseActivity(), View.OnClickListener, CloudSyncContract.View {

    private val mTag = BookmarkAndWebHistoryActivity::class.java.simpleName

    /**
     * Pages and their titles are added in matching order in onCreate. Index 0 is bookmarks and
     * index 1 is history, which is what every currentItem check in this class relies on.
     */
    private var fragmentList: MutableList<Fragment> = ArrayList()
    private var titleList: MutableList<String> = ArrayList()

    private val mBookmarkFragment = BookmarkFragment.newInstance()
    private val mWebHistoryFragment = WebHistoryFragment.newInstance()

    /**
     * Built with this activity as its view, so its results arrive in the syncCloudData callbacks
     * below.
     */
    private val cloudSyncPresenter = CloudSyncPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bookmark_history)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)

        editBtn.setOnClickListener(this)
        loginBtn.setOnClickListener(this)
        syncImage.setOnClickListener(this)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Re-evaluates the edit button each time the visible tab changes, because each
            // fragment keeps its own selection state.
            override fun onPageSelected(position: Int) {
                checkEditable()
            }
        })

        // 设置 ViewPager 页数
        viewPager.offscreenPageLimit = 2

        // 设置 ViewPager 间隔
        val p5 = AppUtils.dpToPx(this, 5f).toInt()
        // The margin is converted from dp to pixels first, so the gap between pages follows screen
        // density.
        viewPager.pageMargin = p5

        // 收藏, 历史记录 tab
        fragmentList.add(mBookmarkFragment)
        fragmentList.add(mWebHistoryFragment)

        titleList.add(resources.getString(R.string.bookmark))
        titleList.add(resources.getString(R.string.history))

        val adapter = CommonFragmentPagerAdapter(j(), fragmentList, titleList)
        viewPager.adapter = adapter

        // Called after the adapter is set, so the tab strip takes its tabs and titles from the
        // adapter's pages.
        tabLayout.setupWithViewPager(viewPager)
    }

    /**
     * 同步书签和浏览记录数据
     */
    private fun syncCloudData() {
        // Nothing is built or sent when no user is signed in.
        val user = AccountManager.appSettings.userData

        if (user != null) {
            // 计算时间戳
            val ts = System.currentTimeMillis() / 1000
            // The token input joins uid, platform, a seconds timestamp and a fixed salt with "&".
            // For example, uid 42, platform 1 and ts 1700000000 give "42&1&1700000000&" followed
            // by the salt. The same ts also goes into the query string, so both must come from
            // this single read of the clock.
            val hashStr = user.uid + "&" + user.platform + "&" + ts + "&" + "YOUR_SYNC_SALT"

            // 请求数据同步接口
            val pkg = FingerApp.instance.packageName
            val vn = AppUtils.getVersionName(FingerApp.instance)
            val id = DeviceIdProvider.getDeviceId(FingerApp.instance)

            val hashObj = HashUtils.hash(hashStr, false)

            val url = "https://sync.example/browser/datasynch/index.html?token=$hashObj" +
                    "&snsid=${user.uid}" +
                    "&pt=${user.platform}" +
                    "&ts=$ts" +
                    "&package=$pkg" +
                    "&v=$vn" +
                    "&qid=$id"

            // Requires DbManager to already hold a session; the !! throws otherwise.
            val daoSession = DbManager.getSession()!!

            // 书签
            val bookmarkBeanList = daoSession.bookmarkBeanDao.queryAll()

            // 网页访问记录
            val webHistoryBeanList = daoSession.webHistoryBeanDao
                    .query()
                    .a(100)
                    .b(WebHistoryBeanDao.Properties.BrowseDate)
                    .c().c()

            // 主页快捷站点
            val homeBookmarkBeanList = daoSession.homeBookmarkBeanDao.query()
                    .where(HomeBookmarkBeanDao.Properties.From.b(1))
                    .c().c()

            // Bundles all bookmarks, the queried history rows and the home shortcuts whose From
            // property matched the filter into one object, which Gson serializes as the request
            // body.
            val cloudData = CloudData(bookmarkBeanList, homeBookmarkBeanList, webHistoryBeanList)

            val mediaType = MediaType.a("application/json; charset=utf-8")
            // Serialization happens on the thread that handled the click, before anything is
            // handed to the presenter.
            val postBody = GsonProvider.getGson()!!.toJson(cloudData)
            val requestBody = RequestBody.create(mediaType, postBody)

            cloudSyncPresenter.postSyncRequest(url, requestBody)
        }
    }

    /**
     * 同步数据 - 网络请求开始
     */
    override fun syncCloudDataStart() {
        // Starts the spin; both result callbacks below stop it by ending any ObjectAnimator stored
        // in syncImage's tag.
        ViewAnimUtils.startRotate(syncImage)
    }

    /**
     * 同步数据 - 网络请求成功
     */
    override fun syncCloudDataSuccess(bookmarkBeanList: List<BookmarkBean>?, webHistoryBeanList: List<WebHistoryBean>?) {
        // 更新 页面
        if (bookmarkBeanList != null) {
            // A returned list is not enough on its own; the fragment reloads only when settings
            // flag the bookmark set as changed.
            if (AccountManager.appSettings.isBookmarkUpdated) {
                // 收藏部分更新了
                mBookmarkFragment.refreshData()
            }
        }

        if (webHistoryBeanList != null) {
            if (AccountManager.appSettings.isWebHistoryUpdated) {
                // 浏览记录
                mWebHistoryFragment.refreshData()
                // Shows the edit button only when history is the visible tab and the returned list
                // has rows. It is never hidden here; checkEditable does that on the next tab
                // change.
                if (viewPager.currentItem == 1 && !webHistoryBeanList.isEmpty()) {
                    // 显示 编辑 按钮
                    editBtn.visibility = View.VISIBLE
                }
            }
        }

        // An empty lastSyncTime shows nothing rather than a bare label, matching the text set in
        // onResume.
        syncTime.text = if (AccountManager.appSettings.lastSyncTime.isEmpty()) {
            ""
        } else {
            resources.getString(R.string.lastSync) + ":" + AccountManager.appSettings.lastSyncTime
        }

        (syncImage.tag as? ObjectAnimator)?.end()

        AppUtils.showToast(this, R.string.dataSyncSuccess)
    }

    /**
     * 同步数据 - 网络请求失败
     */
    override fun syncCloudDataFail(status: String, msg: String) {
        (syncImage.tag as? ObjectAnimator)?.end()
        // A failure only stops the spinner and shows a toast; the fragments and the sync time stay
        // as they were.
        AppUtils.showToast(this, R.string.dataSyncFail)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.editBtn -> {
                // The tag string doubles as the mode flag: "edit" means edit mode is off and
                // "cancel" means it is on. Any other tag makes the tap do nothing.
                if (editBtn.tag == "edit") {
                    changeToEditMode()
                } else if (editBtn.tag == "cancel") {
                    quitEditMode()
                }
            }

            R.id.loginBtn -> {
                val i = Intent(this, LoginActivity::class.java)
                if (this !is Activity) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(i)
            }

            R.id.syncImage -> syncCloudData()
        }
    }

    /**
     * 进入编辑模式
     */
    private fun changeToEditMode() {
        // Only the fragment on the visible tab enters edit mode. Swiping and tabs are disabled
        // below, so the user cannot move to the other page mid-edit.
        if (viewPager.currentItem == 0) {
            mBookmarkFragment.setEditMode(true)
        } else if (viewPager.currentItem == 1) {
            mWebHistoryFragment.setEditMode(true)
        }

        editBtn.tag = "cancel"
        editBtn.text = getString(R.string.cancel)

        // 禁止滑动
        viewPager.setScrollAble(false)

        // 隐藏底部
        bottomBox.visibility = View.GONE

        // 禁用 tab
        ViewUtil.setViewEnabled(tabLayout, false)
    }

    /**
     * 退出编辑模式
     */
    fun quitEditMode() {
        // This targets the visible tab, which is the same one that entered edit mode, because
        // paging stayed locked in between.
        if (viewPager.currentItem == 0) {
            mBookmarkFragment.setEditMode(false)
        } else if (viewPager.currentItem == 1) {
            mWebHistoryFragment.setEditMode(false)
        }
        editBtn.tag = "edit"
        editBtn.text = getString(R.string.edit)

        // 开启 ViewPager 滑动
        viewPager.setScrollAble(true)

        // 延迟显示底部操作区
        Handler().postDelayed({
            // Runs 220 ms after leaving edit mode, while swiping and tabs are re-enabled at once.
            bottomBox.visibility = View.VISIBLE
        }, 220L)

        // 启用 tab
        ViewUtil.setViewEnabled(tabLayout, true)
    }

    /**
     * 检查是否显示 编辑 按钮
     */
    fun checkEditable() {
        // The edit button is visible only when the current tab's fragment reports selected items;
        // any page index other than 0 or 1 leaves it unchanged.
        if (viewPager.currentItem == 0) {
            editBtn.visibility = if (mBookmarkFragment.hasSelectedItems()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else if (viewPager.currentItem == 1) {
            editBtn.visibility = if (mWebHistoryFragment.hasSelectedItems()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-read on every resume, so coming back from LoginActivity swaps the login prompt for
        // the sync panel showing the user's nickname and last sync time.
        val userData = AccountManager.appSettings.userData

        if (userData == null) {
            loginBox.visibility = View.VISIBLE
            syncBox.visibility = View.GONE
        } else {
            loginBox.visibility = View.GONE
            syncBox.visibility = View.VISIBLE
            nickName.text = AccountManager.appSettings.userData!!.nickName
            syncTime.text = if (AccountManager.appSettings.lastSyncTime.isEmpty()) {
                ""
            } else {
                resources.getString(R.string.lastSync) + ":" + AccountManager.appSettings.lastSyncTime
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            // The up arrow closes the page, but the call still falls through to super, whose
            // result is returned for every item.
            android.R.id.home -> this.finish() // 结束当前页面
            else -> { }
        }
        return super.onOptionsItemSelected(item)
    }
}
