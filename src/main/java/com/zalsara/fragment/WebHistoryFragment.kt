/*
 * Shows the browse history stored in the local greenDAO table as a list, newest first, with sticky
 * day headers and a batch edit mode. loadHistories fills webHistoryAdapter from the database, and
 * the adapter reports clicks, selection changes and items to delete back through its
 * AdapterCallback. Deleting removes rows from the table and the adapter. When a user is signed in,
 * it then posts the removed items through BrowserDataOperatePresenter to a URL signed with a
 * hashed token. The host activity drives edit mode through setEditMode and canEditable, and this
 * fragment calls its checkEditable and quitEditMode when the host is a
 * BookmarkAndWebHistoryActivity.
 */
package com.zalsara.fragment

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.analytics.HitBuilders
import com.zalsara.R
import com.zalsara.activity.BookmarkAndWebHistoryActivity
import com.zalsara.adapter.WebHistoryAdapter
import com.zalsara.app.FingerApp
import com.zalsara.data.CloudData
import com.zalsara.db.DbManager
import com.zalsara.db.bean.WebHistoryBean
import com.zalsara.db.dao.WebHistoryBeanDao
import com.zalsara.manager.AccountManager
import com.zalsara.manager.DeviceIdProvider
import com.zalsara.net.GsonProvider
import com.zalsara.presenter.BrowserDataOperateContract
import com.zalsara.presenter.BrowserDataOperatePresenter
import com.zalsara.utils.getVersionName
import com.zalsara.utils.hash
import com.zalsara.utils.hideWithAnim
import com.zalsara.utils.isThisYear
import com.zalsara.utils.isY
import com.zalsara.utils.isYes
import com.zalsara.utils.showEmpty
import com.zalsara.utils.showWithAnim
import com.zalsara.utils.toDateForFormat
import com.zalsara.widget.StickyHeaderDecoration

import kotlinx.android.synthetic.main.fragment_web_history.*

import net.wtking.greendao.ext.query
import net.wtking.greendao.ext.remove

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 浏览历史
 *
 */

class WebHistoryFragment : Fragment(), View.OnClickListener, BrowserDataOperateContract.View {
    /**
     * A new adapter is created in each onViewCreated, so this is null before the first view
     * exists, hence the safe calls throughout.
     */
    private var webHistoryAdapter: WebHistoryAdapter? = null

    private var browserDataOperatePresenter: BrowserDataOperatePresenter? = null
    private var rootView: View? = null
    /**
     * Handed to each new adapter as its starting data; this fragment never changes it directly.
     */
    private var webHistoryBeans: MutableList<WebHistoryBean> = mutableListOf()
    /**
     * rootView and the commonList inside it are kept across view recreation, so this flag stops a
     * second StickyHeaderDecoration being stacked on the same list when onViewCreated runs again.
     */
    private var headerDecorationAdded = false

    /**
     * The first call inflates; later calls detach the cached view from its old parent so it can be
     * added to a new container without the parent clash Android raises for a view that already has
     * one.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater!!.inflate(R.layout.fragment_web_history, null)
        }
        val parent = rootView!!.parent
        if (parent is ViewGroup) {
            parent.removeView(rootView)
        }
        return rootView
    }

    /**
     * Steps run in order: presenter, click listeners, layout manager, decoration, adapter and
     * callback, and loadHistories last, so data arrives only after the adapter is attached.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        browserDataOperatePresenter = BrowserDataOperatePresenter(this)
        checkAll.setOnClickListener(this)
        delete.setOnClickListener(this)
        //设置布局管理器
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)
        commonList.layoutManager = layoutManager
        if (!headerDecorationAdded) {
        headerDecorationAdded = true
        commonList.addItemDecoration(StickyHeaderDecoration(activity as Context, object : StickyHeaderDecoration.DecorationCallback {
            // Items whose titles are equal form one header group: today's string, yesterday's
            // string, this year's formatted date without its first five characters, or the full
            // formatted date for other years.
            override fun getGroupId(position: Int): String? {
                // Group title derived from the browse date
                try {
                    if (webHistoryAdapter != null) {
                        // A position past the end of the data throws IndexOutOfBoundsException,
                        // which the outer catch turns into a null title.
                        val ts = (webHistoryAdapter!!.getData()[position] as WebHistoryBean).browseDate
                        return if (ts.isY()) {
                            getString(R.string.today)
                        } else if (ts.isYes()) {
                            getString(R.string.yesterday)
                        } else {
                            if (ts.isThisYear()) {
                                try {
                                    // If the formatted string is shorter than five characters,
                                    // substring throws and the full string is used instead.
                                    ts.toDateForFormat()?.substring(5)
                                } catch (e: IndexOutOfBoundsException) {
                                    ts.toDateForFormat()
                                }

                            } else {
                                ts.toDateForFormat()
                            }
                        }
                    }
                } catch (e: IndexOutOfBoundsException) {
                    return null
                }

                // Reached only when the adapter has not been created yet.
                return null
            }
        }))
        }
        commonList.isNestedScrollingEnabled = true
        webHistoryAdapter = WebHistoryAdapter(context, webHistoryBeans)
        commonList.adapter = webHistoryAdapter
        webHistoryAdapter?.setListener(object : WebHistoryAdapter.AdapterCallback {
            // Returns the chosen URL to the calling activity as the "url" extra with RESULT_OK,
            // finishes it, then sends an analytics event labelled with that URL.
            override fun onItemClick(data: WebHistoryBean) {
                // 点击浏览历史返回，打开对应的URL
                val intent = Intent()
                intent.putExtra("url", data.url)
                activity!!.setResult(Activity.RESULT_OK, intent)
                activity!!.finish()
                FingerApp.mTracker?.send(HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.ga_category_history))
                        .setAction(getString(R.string.ga_event_history_click))
                        .setLabel("${data.url}")
                        .build())
            }

            // With 3 items selected, the delete button is enabled and reads the delete string
            // followed by "(3)". At 0 it is disabled and shows the plain string.
            override fun onSelectionChanged(selectedSize: Int, allSelected: Boolean) {
                if (selectedSize > 0) {
                    delete.isEnabled = true
                    delete.text = "${getString(R.string.delete)}($selectedSize)"
                    delete.setTextColor(Color.parseColor("#ff4747"))
                } else {
                    delete.isEnabled = false
                    delete.text = "${getString(R.string.delete)}"
                    delete.setTextColor(Color.parseColor("#d8d8d8"))
                }
                if (allSelected) {
                    checkAll.text = getString(R.string.cancelCheckAll)
                    // The tag records which action the next tap on checkAll performs; onClick
                    // reads it.
                    checkAll.tag = "cancelCheckAll"
                } else {
                    checkAll.text = getString(R.string.checkAll)
                    checkAll.tag = "checkAll"
                }
            }

            // Passes a copy, so syncDeletedHistories iterates a list separate from the one the
            // adapter supplied.
            override fun onSelectedItems(dataList: List<WebHistoryBean>) {
                // 选中了若干项，删除选中的项
                syncDeletedHistories(dataList.toMutableList())
            }

            override fun onCancelEdit() {
                val activity = activity as? BookmarkAndWebHistoryActivity
                activity?.quitEditMode()
            }
        })
        loadHistories()
    }

    /**
     * Deletes the given items locally, then, for a signed-in user, posts an hrlst array holding
     * one history object with historicalID and the action alldel. JSONObject.put can throw
     * JSONException, which this method declares rather than catches.
     */
    @Throws(JSONException::class)
    private fun clearHistories(selectedItems: List<WebHistoryBean>) {
        val daoSession = DbManager.getDaoSession()!!
        for (selectedItem in selectedItems) {
            daoSession.webHistoryBeanDao.remove(selectedItem)
            webHistoryAdapter?.removeItem(selectedItem)
        }
        val userData = AccountManager.getUserData()
        if (userData != null) {
            val platform = userData.platform
            // The timestamp is in seconds, and the same value goes into both the token source and
            // the ts query parameter.
            val timeStamp = System.currentTimeMillis() / 1000
            // The token is the hash of uid, platform, timestamp and a fixed suffix joined by "&",
            // while uid, platform and timestamp are also sent in clear as snsid, pt and ts.
            val src = "${userData.uid}&$platform&$timeStamp&YOUR_TOKEN_SALT"
            val url = "https://api.service.example/browser/dataoperate/index.html?" +
                    "token=${hash(src, false)}" +
                    "&snsid=${userData.uid}&pt=$platform&ts=$timeStamp" +
                    "&package=${FingerApp.instance.packageName}" +
                    "&v=${getVersionName(FingerApp.instance)}" +
                    "&qid=${DeviceIdProvider.getQid(FingerApp.instance)}"
            val history = JSONObject()
            for (selectedItem in selectedItems) {
                history.put("historicalID", selectedItem.historicalID)
            }
            history.put("action", "alldel")
            val hrlst = JSONArray()
            hrlst.put(history)
            val clearHistoryJson = JSONObject()
            clearHistoryJson.put("hrlst", hrlst)
            val json = clearHistoryJson.toString()
            val jsonString = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
            browserDataOperatePresenter?.operateBrowserData(url, jsonString)
        }
        val activity = activity as? BookmarkAndWebHistoryActivity
        activity?.checkEditable()
        commonList.showEmpty(R.drawable.icon_history, getString(R.string.noHistoryPrompt))
    }

    /**
     * Each item is removed from the table and the adapter first. Its action is then set to "del"
     * on the in-memory object only, so the flag reaches the serialized body but not the deleted
     * row.
     */
    private fun syncDeletedHistories(selectedItems: List<WebHistoryBean>) {
        val daoSession = DbManager.getDaoSession()!!
        for (selectedItem in selectedItems) {
            daoSession.webHistoryBeanDao.remove(selectedItem)
            webHistoryAdapter?.removeItem(selectedItem)
            selectedItem.action = "del"
        }
        // The deleted items go in the third slot of CloudData, with the other two slots empty, and
        // Gson serializes the whole object as the request body.
        val cloudData = CloudData(ArrayList(), ArrayList(), selectedItems)

        val userData = AccountManager.getUserData()
        // With no signed-in user, the deletion stays local and nothing is sent.
        if (userData != null) {
            val platform = userData.platform
            val timeStamp = System.currentTimeMillis() / 1000
            val src = "${userData.uid}&$platform&$timeStamp&YOUR_TOKEN_SALT"
            val url = "https://api.service.example/browser/dataoperate/index.html?" +
                    "token=${hash(src, false)}" +
                    "&snsid=${userData.uid}&pt=$platform&ts=$timeStamp" +
                    "&package=${FingerApp.instance.packageName}" +
                    "&v=${getVersionName(FingerApp.instance)}" +
                    "&qid=${DeviceIdProvider.getQid(FingerApp.instance)}"

            val jsonString = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonProvider.getGson()!!.toJson(cloudData))
            browserDataOperatePresenter?.operateBrowserData(url, jsonString)
        }
        // The host's checkEditable runs after the list has shrunk; if hosted by another activity,
        // the cast yields null and nothing is called.
        val activity = activity as? BookmarkAndWebHistoryActivity
        activity?.checkEditable()
        commonList.showEmpty(R.drawable.icon_history, getString(R.string.noHistoryPrompt))
    }


    /**
     * Public entry for the host to reload the list from the database.
     */
    fun refreshData() {
        loadHistories()
    }

    /**
     * Ordering by BrowseDate descending puts the newest first and keeps each day's entries next to
     * each other, which the sticky headers depend on. The adapter's contents are cleared and
     * replaced on every call.
     */
    private fun loadHistories() {
        val daoSession = DbManager.getDaoSession()!!
        val list: List<WebHistoryBean> = daoSession.webHistoryBeanDao.query()
                .orderDesc(WebHistoryBeanDao.Properties.BrowseDate)
                .build().list()
        webHistoryAdapter?.clearData()
        webHistoryAdapter?.addData(list)
        commonList.showEmpty(R.drawable.icon_history, getString(R.string.noHistoryPrompt))
    }

    /**
     * Entering edit mode clears any earlier selection and animates operateBox in over 200 ms,
     * making it visible at the start. Leaving animates it out and sets GONE at the end, so the
     * hidden bar takes no layout space.
     */
    fun setEditMode(isEditMode: Boolean) {
        webHistoryAdapter?.setEditMode(isEditMode)
        if (isEditMode) {
            // 进入批量编辑后嘚功能按钮
            webHistoryAdapter?.clearSelection()
            // The synthetic view lookup gives null when the fragment has no view, in which case no
            // animation runs.
            val view = operateBox
            if (view != null) {
                view.showWithAnim(200, object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {
                        operateBox.visibility = View.VISIBLE
                    }

                    override fun onAnimationRepeat(animation: Animator?) {

                    }

                    override fun onAnimationEnd(animation: Animator?) {

                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }
                })
            }
        } else {
            // 退出批量编辑后的功能按钮
            val view = operateBox
            if (view != null) {
                view.hideWithAnim(200, object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {

                    }

                    override fun onAnimationRepeat(animation: Animator?) {

                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        operateBox.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }
                })

            }
        }
    }

    /**
     * True only when the adapter exists and at least one item is selected.
     */
    fun canEditable(): Boolean {
        return if (webHistoryAdapter != null) {
            webHistoryAdapter?.getSelectedItems()!!.size > 0
        } else {
            false
        }
    }

    companion object {

        fun newInstance(): WebHistoryFragment {
            return WebHistoryFragment()
        }
    }

    /**
     * A null tag, before any selection callback has set it, is treated as "checkAll", so the first
     * tap selects everything.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.checkAll -> {
                val tag = checkAll.tag
                if (tag == null || tag == "checkAll") {
                    webHistoryAdapter?.selectAll()
                } else {
                    webHistoryAdapter?.clearSelection()
                }
            }
            R.id.delete -> {
                // This branch does no deletion itself and leaves it to the adapter.
                webHistoryAdapter?.deleteSelected()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Presenter results are ignored: the local deletion has already happened whether or not the
     * request succeeds.
     */
    override fun operateBrowserDataFail(status: String, msg: String) {

    }

    override fun operateBrowserDataSuccess() {

    }

    override fun operateBrowserDataStart() {

    }
}
