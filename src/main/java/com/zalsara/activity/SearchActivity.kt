/*
 * Lets the user type a search term or web address, then returns the chosen target to the caller as
 * a "url" extra with RESULT_OK and closes with a fade. Each text change sets the search button's
 * tag to "empty", "url" or "keyword" and asks SearchSuggestionPresenter for suggestions. Its
 * callbacks fill the suggestion list and a header of recommendations read from the local database.
 * HotWordPresenter supplies hot words, of which up to four random ones are shown. Past searches
 * come from SearchBeanDao and appear in a history list with a clear-all footer and a long-press
 * delete menu. Every pick goes through toSearchKeyword or toUrl, which also record the entry when
 * no account is logged in.
 */
package com.zalsara.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.zalsara.R
import com.zalsara.activity.base.BaseActivity
import com.zalsara.adapter.HotWordAdapter
import com.zalsara.adapter.SearchKeywordAdapter
import com.zalsara.adapter.base.CommonRecyclerAdapter
import com.zalsara.app.FingerApp
import com.zalsara.db.bean.HotWordBean
import com.zalsara.db.bean.SearchBean
import com.zalsara.db.bean.SearchRecommendBean
import com.zalsara.db.dao.SearchBeanDao
import com.zalsara.db.dao.SearchRecommendBeanDao
import com.zalsara.db.manager.DbManager
import com.zalsara.manager.AccountManager
import com.zalsara.presenter.HotWordContract
import com.zalsara.presenter.HotWordPresenter
import com.zalsara.presenter.SearchSuggestionContract
import com.zalsara.presenter.SearchSuggestionPresenter
import com.zalsara.util.AppUtils
import com.zalsara.util.UrlUtils
import com.zalsara.util.load
import com.zalsara.widget.CommonDialog
import kotlinx.android.synthetic.main.activity_search.*
import net.wtking.greendao.ext.dbDelete
import net.wtking.greendao.ext.dbDeleteAll
import net.wtking.greendao.ext.dbInsert
import net.wtking.greendao.ext.dbQueryBuilder
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Random

class SearchActivity : BaseActivity(), View.OnClickListener, HotWordContract.View, SearchSuggestionContract.View {
    private var menuPopupContentView: View? = null
    /**
     * Returns true for both the down and up events of Enter, so the field never receives the key
     * itself. The search runs only on ACTION_DOWN, so one press triggers buttonClick once rather
     * than twice.
     */
    private val onKeyListener = View.OnKeyListener { view, keyCode, keyEvent ->
        when (keyCode) {
            KeyEvent.KEYCODE_ENTER -> {
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    buttonClick()
                }
                true
            }
            else -> {
                false
            }
        }
    }
    /**
     * Created on the first tap of the clear-history footer and reused for every later tap.
     */
    private var commonDialog: CommonDialog? = null
    private var searchKeywordAdapter: SearchKeywordAdapter? = null
    private var searchSuggestionAdapter: SearchKeywordAdapter? = null

    /**
     * Backing list handed to the history adapter at construction; later changes go through the
     * adapter's clearData/addData/removeData.
     */
    private var searchKeywordList: MutableList<String> = ArrayList()
    private var searchSuggestionKeywordList: MutableList<String> = ArrayList()
    /**
     * Handed to HotWordAdapter; hotWordBeanTempList keeps the full server result from which the
     * random subset is drawn.
     */
    private var hotWordBeanList: MutableList<HotWordBean> = ArrayList()
    private var hotWordBeanTempList: MutableList<HotWordBean> = ArrayList()
    private var hotWordAdapter: HotWordAdapter? = null
    private var menuPopup: PopupWindow? = null
    private var clearHistoryFooterView: View? = null
    /**
     * True from getSearchSuggestionStart until success or failure, so the suggestion list's touch
     * handler does not close the screen while the list is empty only because a request is pending.
     */
    private var isGettingSearchSuggestion: Boolean = false
    /**
     * Header added once to the suggestion adapter in initView; only its children are swapped, in
     * getSearchSuggestionSuccess and when the input is emptied.
     */
    private var searchSuggestionHeader: FrameLayout? = null

    private var hotWordPresenter = HotWordPresenter(this)
    private val searchSuggestionPresenter = SearchSuggestionPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // The postponed enter transition and its pre-draw listener exist only on Lollipop and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Hold the enter transition until the first frame is about to be drawn
            postponeEnterTransition()
            val decor = window.decorView
            decor.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                override fun onPreDraw(): Boolean {
                    // Removing the listener first makes it run only for the first frame. Returning
                    // true lets that frame draw.
                    decor.viewTreeObserver.removeOnPreDrawListener(this)
                    startPostponedEnterTransition()
                    return true
                }
            })
        }
        setSupportActionBar(findViewById(R.id.toolbar))
        // initView must run before the "text" extra is applied below, so that setText reaches the
        // TextWatcher and sets the button tag and suggestions for the prefilled text.
        initView()
        initData()
        intent.extras?.let {
            if (it.containsKey("text")) {
                findViewById<EditText>(R.id.searchInput).setText(it.getString("text"))
            }
        }
        initHistorySearchData()
    }

    private fun initView() {
        searchBtn.setOnClickListener(this@SearchActivity)
        clearInput.setOnClickListener(this@SearchActivity)

        // Inflated once and attached to the history adapter as a footer only while there is at
        // least one history entry.
        clearHistoryFooterView = layoutInflater.inflate(R.layout.view_clear, null)
        clearHistoryFooterView!!.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(this@SearchActivity, 50f))
        clearHistoryFooterView!!.setOnClickListener {
            if (commonDialog == null) {
                commonDialog = CommonDialog(this@SearchActivity, true, resources.getString(R.string.clearHistorySearchConfirm))
                commonDialog!!.setBtnClickCallback(object : CommonDialog.BtnClickCallback {
                    override fun onConfirmBtnClick(dialog: Dialog) {
                        // Confirming deletes every SearchBean row, then removes the footer and
                        // empties the adapter so the list matches the database.
                        val daoSession = DbManager.getSession()!!
                        searchKeywordAdapter?.removeFooterView()
                        val collectBeanDao = daoSession.searchBeanDao
                        collectBeanDao.dbDeleteAll()
                        searchKeywordAdapter?.clearData()
                        searchKeywordAdapter?.refresh()
                        dialog.dismiss()
                    }

                    override fun onCancelBtnClick(dialog: Dialog) {
                        dialog.dismiss()
                    }
                })
            }

            commonDialog!!.show()
            // The confirm label is set after show() on every tap, not only when the dialog is
            // first built.
            commonDialog!!.setConfirmBtnText(resources.getString(R.string.clear))
        }

        // Initial state before any text: buttonClick treats "empty" as a request to close the
        // screen.
        searchBtn.tag = "empty"
        searchInput.setOnKeyListener(onKeyListener)

        searchInput.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Decides the button mode from the whole field, not from the edit. Whitespace-only
            // input counts as empty, for example "   " gives the Cancel label and tag "empty".
            // Input matching Patterns.WEB_URL, such as "example.com", gives "url"; anything else
            // gives "keyword". Both non-empty cases request suggestions and show the suggestion
            // list.
            override fun afterTextChanged(s: Editable?) {
                val inputText = searchInput.text.toString()
                if (inputText.trim().isEmpty()) {
                    searchSuggestionHeader?.removeAllViews()
                    searchBtn.text = resources.getString(R.string.cancel)
                    searchBtn.tag = "empty"
                    searchSuggestionList.visibility = View.GONE
                    clearInput.visibility = View.GONE
                } else {
                    if (Patterns.WEB_URL.matcher(searchInput.text.toString()).matches()) {
                        searchBtn.text = resources.getString(R.string.gotoWeb)
                        searchBtn.tag = "url"
                        searchSuggestionPresenter.getSearchSuggestion(searchInput.text.toString())
                        searchSuggestionList.visibility = View.VISIBLE
                        clearInput.visibility = View.VISIBLE
                    } else {
                        searchBtn.text = resources.getString(R.string.search)
                        searchBtn.tag = "keyword"
                        searchSuggestionPresenter.getSearchSuggestion(searchInput.text.toString())
                        searchSuggestionList.visibility = View.VISIBLE
                        clearInput.visibility = View.VISIBLE
                    }
                }
            }
        })

        historySearchList.layoutManager = LinearLayoutManager(this)
        searchKeywordAdapter = SearchKeywordAdapter(this, searchKeywordList)
        historySearchList.adapter = searchKeywordAdapter
        searchKeywordAdapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<String> {
            override fun onItemLongClick(position: Int, data: String) {
                val keyword = data
                // Looks up the holder by layout position to anchor the popup menu on the
                // long-pressed row.
                val itemView = historySearchList.findViewHolderForLayoutPosition(position)
                showHistoryMenu(itemView!!.itemView, object : HistoryMenuClickListener {
                    override fun onDeleteClick() {
                        deleteHistory(keyword)
                        searchKeywordAdapter?.let {
                            it.removeData(keyword)
                            // Once the last entry is deleted, the clear-all footer is removed as
                            // well.
                            if (it.getDataList().isEmpty()) {
                                it.removeFooterView()
                            }
                        }
                    }

                    override fun onDismiss() {
                        historySearchList.setEnableTouch(true)
                    }
                })
                // Touch on the history list stays off while the menu is open; onDismiss above
                // turns it back on.
                historySearchList.setEnableTouch(false)
            }

            override fun onItemClick(position: Int, data: String) {
                val keyword = data
                // A stored entry can be a web address or a keyword, since both toUrl and
                // toSearchKeyword save what they opened.
                if (Patterns.WEB_URL.matcher(keyword).matches()) {
                    toUrl(keyword)
                } else {
                    toSearchKeyword(keyword)
                }
            }
        })
        searchKeywordAdapter?.setOnKeywordFillListener(object : SearchKeywordAdapter.OnKeywordFillListener {
            override fun onKeywordFill(txt: String) {
                // setText fires the TextWatcher, so filling a keyword also updates the button mode
                // and requests fresh suggestions. The cursor is then moved to the end of the
                // filled text.
                searchInput.setText("" + txt)
                searchInput.setSelection(searchInput.text.length)
            }
        })
        // When the history is empty, any touch on the list area closes the screen with the fade.
        // Returning false leaves the event to the list.
        historySearchList.setOnTouchListener { v, event ->
            searchKeywordAdapter?.let {
                if (it.getDataList().isEmpty()) {
                    toFinish()
                }
            }
            false
        }

        searchSuggestionList.layoutManager = LinearLayoutManager(this)
        searchSuggestionAdapter = SearchKeywordAdapter(this, searchSuggestionKeywordList)
        searchSuggestionList.adapter = searchSuggestionAdapter
        searchSuggestionAdapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<String> {
            override fun onItemLongClick(position: Int, data: String) {
            }

            override fun onItemClick(position: Int, data: String) {
                val keyword = data
                if (Patterns.WEB_URL.matcher(keyword).matches()) {
                    toUrl(keyword)
                } else {
                    toSearchKeyword(keyword)
                }
            }
        })
        searchSuggestionAdapter?.setOnKeywordFillListener(object : SearchKeywordAdapter.OnKeywordFillListener {
            override fun onKeywordFill(txt: String) {
                searchInput.setText("" + txt)
                searchInput.setSelection(searchInput.text.length)
            }
        })
        // Closes the screen on touch only when no suggestion request is in flight and the list has
        // no suggestions. Returning false lets scrolling and clicks proceed.
        searchSuggestionList.setOnTouchListener { v, event ->
            if (!isGettingSearchSuggestion) {
                searchSuggestionAdapter?.let {
                    if (it.getDataList().isEmpty()) {
                        this@SearchActivity.finish()
                    }
                }
            }
            false
        }

        searchSuggestionHeader = FrameLayout(this)
        searchSuggestionAdapter?.addHeaderView(searchSuggestionHeader)

        // Two columns with vertical scrolling disabled, so at most four hot words fill two fixed
        // rows.
        hotWordList.layoutManager = object : GridLayoutManager(this, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        hotWordAdapter = HotWordAdapter(this, hotWordBeanList)
        hotWordList.adapter = hotWordAdapter
        hotWordAdapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<HotWordBean> {
            override fun onItemLongClick(position: Int, data: HotWordBean) {
            }

            override fun onItemClick(position: Int, data: HotWordBean) {
                // Hot words always open as web addresses, never as keyword searches.
                toUrl(data.url)
            }
        })
    }

    private fun initData() {
        // The account channel is passed through to the hot word request; results arrive in
        // getHotWordSuccess.
        hotWordPresenter.getHotWord(AccountManager.channel)
    }

    private fun initHistorySearchData() {
        val daoSession = DbManager.getSession()!!
        val searchBeanDao = daoSession.searchBeanDao
        // Loads every saved SearchBean, with the query built on the timestamp property.
        val historySearchList = searchBeanDao.dbQueryBuilder()
                .b(SearchBeanDao.Properties.Timestamp)
                .build()
                .list()

        val historySearchListFilter: MutableList<String> = ArrayList()
        for (bean in historySearchList) {
            historySearchListFilter.add(bean.keyword)
        }

        // Replaces the adapter contents instead of appending, and adds the footer only when there
        // is history to clear.
        searchKeywordAdapter?.let {
            it.clearData()
            it.addData(historySearchListFilter)
            if (historySearchListFilter.isNotEmpty()) {
                it.addFooterView(clearHistoryFooterView)
            }
        }
    }

    private fun deleteHistory(text: String) {
        val daoSession = DbManager.getSession()!!
        val searchBeanDao = daoSession.searchBeanDao
        // Matches on exact keyword equality, so every row holding that text is deleted, not just
        // one.
        val list = daoSession.searchBeanDao.dbQueryBuilder()
                .where(SearchBeanDao.Properties.Keyword.eq(text))
                .build()
                .list()
        searchBeanDao.dbDelete(list)
    }

    private fun toFinish() {
        finish()
        // Must follow finish() directly so the fade animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.activity_enter_alpha_anim, R.anim.activity_exit_alpha_anim)
    }

    private fun toSearchKeyword(keyword: String) {
        // The channel is inserted as is, while the keyword is URL-encoded as UTF-8. For example "a
        // b" becomes "a+b" and non-ASCII characters become %XX byte sequences.
        val url = "https://m.baidu.com/s?from={key}&word={keyword}"
                .replace("{key}", AccountManager.channel)
                .replace("{keyword}", URLEncoder.encode(keyword, "UTF-8"))

        // An analytics event is sent only when FingerApp.tracker is non-null.
        FingerApp.tracker?.let {
            it.a(com.google.android.gms.analytics.d.b().a(getString(R.string.ga_category_search_keyword))
                    .b(getString(R.string.ga_event_search_top_click))
                    .c("($keyword)")
                    .b())
        }

        val intent = Intent()
        intent.putExtra("url", url)
        // The result is set before finishing so the caller receives RESULT_OK with the built URL.
        setResult(Activity.RESULT_OK, intent)
        toFinish()

        // History is written only when no account is logged in. The insert runs after finish(),
        // which only schedules the close and does not stop this method.
        if (!AccountManager.isLogin) {
            val daoSession = DbManager.getSession()!!
            val searchBean = SearchBean()
            searchBean.keyword = keyword
            // Wall-clock time, so entries keep their order across a reboot.
            searchBean.timestamp = System.currentTimeMillis()
            val searchBeanDao = daoSession.searchBeanDao
            searchBeanDao.dbInsert(searchBean)
        }
    }

    private fun toUrl(url: String) {
        FingerApp.tracker?.let {
            it.a(com.google.android.gms.analytics.d.b().a(getString(R.string.ga_category_search_website))
                    .b("($url)")
                    .b())
        }

        val intent = Intent()
        // The typed or tapped address is passed through UrlUtils.formatUrl before it is returned;
        // the history row keeps the unformatted text.
        intent.putExtra("url", UrlUtils.formatUrl(url))
        setResult(Activity.RESULT_OK, intent)
        toFinish()

        if (!AccountManager.isLogin) {
            val daoSession = DbManager.getSession()!!
            val searchBean = SearchBean()
            searchBean.keyword = url
            searchBean.timestamp = System.currentTimeMillis()
            val searchBeanDao = daoSession.searchBeanDao
            searchBeanDao.dbInsert(searchBean)
        }
    }

    /**
     * The popup and its content view are built once and reused. The delete click and dismiss
     * listeners are rebound on every call, so each one acts on the row that was just long-pressed.
     */
    fun showHistoryMenu(targetView: View?, clickCallback: HistoryMenuClickListener) {
        if (menuPopup == null) {
            menuPopupContentView = layoutInflater.inflate(R.layout.popup_web_history_menu, null)
            menuPopup = PopupWindow(menuPopupContentView,
                    AppUtils.dp2px(this, 100f), AppUtils.dp2px(this, 60f))
            // A background drawable is set together with focusable and outside-touchable, so a tap
            // outside the popup dismisses it.
            menuPopup!!.setBackgroundDrawable(ColorDrawable())
            menuPopup!!.isFocusable = true
            menuPopup!!.isOutsideTouchable = true
            menuPopup!!.update()
        }

        val deleteItem = menuPopupContentView!!.findViewById<TextView>(R.id.deleteBookmark)
        deleteItem.setOnClickListener {
            clickCallback.onDeleteClick()
            menuPopup!!.dismiss()
        }
        // The x offset centres the 100dp popup across the screen width. At density 3 on a 1080px
        // screen, for example, (1080 - 300) / 2 = 390px; it sits 5px below the anchor row.
        menuPopup!!.showAsDropDown(targetView, (AppUtils.getScreenWidth(this) - AppUtils.dp2px(this, 100f)) / 2, 5)
        menuPopup!!.setOnDismissListener { clickCallback.onDismiss() }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.searchBtn -> buttonClick()
            R.id.clearInput -> searchInput.setText("")
        }
    }

    /**
     * Dispatches on the tag set by the TextWatcher. "keyword" sends the raw text, "url" sends the
     * trimmed text and "empty" just closes. Any other tag does nothing.
     */
    private fun buttonClick() {
        if (searchBtn.tag == "keyword") {
            toSearchKeyword(searchInput.text.toString())
        } else if (searchBtn.tag == "url") {
            var url = searchInput.text.toString()
            url = url.trim()
            toUrl(url)
        } else if (searchBtn.tag == "empty") {
            toFinish()
        }
    }

    /**
     * Old suggestions are cleared when a request starts, and the flag holds off the close-on-touch
     * rule until a result or failure arrives.
     */
    override fun getSearchSuggestionStart() {
        searchSuggestionAdapter?.clearData()
        isGettingSearchSuggestion = true
    }

    override fun getSearchSuggestionSuccess(data: MutableList<String>) {
        val daoSession = DbManager.getSession()!!
        val searchText = searchInput.text.toString()
        // Recommendations are chosen by three LIKE patterns that wrap the current input in
        // wildcards, on name, hosts and pinyin.
        val mSearchRecommends = daoSession.searchRecommendBeanDao.dbQueryBuilder()
                .a(SearchRecommendBeanDao.Properties.Name.like("%$searchText%"),
                        SearchRecommendBeanDao.Properties.Hosts.like("%$searchText%"),
                        SearchRecommendBeanDao.Properties.Pinyin.like("%$searchText%"))
                .build()
                .list()
        // Narrow the recommendations down, preferring entries that match the input in more fields
        val matchList1: MutableList<SearchRecommendBean> = ArrayList()
        // Five or fewer database matches are all shown. Otherwise the rows are filtered with a
        // case-sensitive contains, then by matches in at least two fields, then in all three,
        // stopping at the first tier with at most five rows. Any shortfall is topped up from the
        // previous tier. Example: eight rows, of which three contain the text in some field, give
        // those three plus the first two of the other five.
        if (mSearchRecommends.size <= 5) {
            matchList1.addAll(mSearchRecommends)
        } else {
            val matchList2: MutableList<SearchRecommendBean> = ArrayList()
            for (item in mSearchRecommends) {
                if (item.hosts.any { it.contains(searchText) } || item.name.contains(searchText) || item.pinyin.contains(searchText)) {
                    matchList2.add(item)
                }
            }
            if (matchList2.size <= 5) {
                if (matchList2.size < 5) {
                    matchList1.addAll(matchList2)
                    mSearchRecommends.removeAll(matchList2)
                    // Safe length: this branch has more than five rows and removes fewer than
                    // five, so at least 5 - matchList2.size remain.
                    matchList1.addAll(mSearchRecommends.subList(0, 5 - matchList2.size))
                } else {
                    matchList1.addAll(matchList2)
                }
            } else {
                val matchList3: MutableList<SearchRecommendBean> = ArrayList()
                for (item in mSearchRecommends) {
                    if ((item.hosts.any { it.contains(searchText) } && item.name.contains(searchText))
                            || (item.hosts.any { it.contains(searchText) } && item.pinyin.contains(searchText))
                            || (item.name.contains(searchText) && item.pinyin.contains(searchText))) {
                        matchList3.add(item)
                    }
                }
                if (matchList3.size <= 5) {
                    if (matchList3.size < 5) {
                        matchList1.addAll(matchList3)
                        matchList2.removeAll(matchList3)
                        matchList1.addAll(matchList2.subList(0, 5 - matchList3.size))
                    } else {
                        matchList1.addAll(matchList3)
                    }
                } else {
                    val matchList4: MutableList<SearchRecommendBean> = ArrayList()
                    for (item in mSearchRecommends) {
                        // This tier is reached only with more than five two-field matches; the
                        // first five full matches are kept, or fewer topped up from matchList3.
                        if (item.hosts.any { it.contains(searchText) } && item.name.contains(searchText) && item.pinyin.contains(searchText)) {
                            matchList4.add(item)
                        }
                    }
                    if (matchList4.size < 5) {
                        matchList1.addAll(matchList4)
                        matchList3.removeAll(matchList4)
                        matchList1.addAll(matchList3.subList(0, 5 - matchList4.size))
                    } else {
                        matchList1.addAll(matchList4.subList(0, 5))
                    }
                }
            }
        }

        // The header is rebuilt from scratch on each result; when no recommendation was chosen it
        // is left empty.
        if (searchSuggestionAdapter != null) {
            searchSuggestionHeader?.removeAllViews()
            generateDynamicHeader(matchList1)?.let {
                searchSuggestionHeader?.addView(it)
            }
        }

        // Server suggestions are appended after the start callback cleared the list, so they
        // appear below the recommendation header.
        searchSuggestionAdapter?.addData(data)
        isGettingSearchSuggestion = false
    }

    /**
     * Builds one vertical row per recommendation with logo, name and display URL, or returns null
     * for an empty list.
     */
    private fun generateDynamicHeader(data: List<SearchRecommendBean>): View? {
        return if (data.isNotEmpty()) {
            val parent = LinearLayout(this)
            parent.orientation = LinearLayout.VERTICAL
            for (item in data) {
                val itemView = LayoutInflater.from(this).inflate(R.layout.item_search_recommend_header, null)

                val faviconView = itemView.findViewById<ImageView>(R.id.faviconView)
                faviconView.load(item.logo)

                val titleView = itemView.findViewById<TextView>(R.id.titleView)
                titleView.text = item.name

                val urlView = itemView.findViewById<TextView>(R.id.urlView)
                urlView.text = item.displayurl

                // The display URL is stored in the tag and read back on click, so each row opens
                // its own address through toUrl.
                itemView.tag = item.displayurl
                itemView.setOnClickListener {
                    toUrl(it.tag.toString())
                }
                parent.addView(itemView)
            }
            return parent
        } else
            null
    }

    /**
     * Only the pending flag is reset; the list stays as cleared in getSearchSuggestionStart, and
     * the header keeps its previous rows.
     */
    override fun getSearchSuggestionFail(status: String, msg: String) {
        isGettingSearchSuggestion = false
    }

    override fun getHotWordStart() {
    }

    override fun getHotWordSuccess(dataList: List<HotWordBean>) {
        // The hot word box becomes visible only after a successful load; on failure it keeps its
        // layout visibility.
        homeHotWordBox.visibility = View.VISIBLE
        hotWordBeanTempList.clear()
        hotWordBeanTempList.addAll(dataList)
        showRandomHotWords(hotWordBeanTempList)
    }

    override fun getHotWordFail(status: String, msg: String) {
    }

    // Picks up to four distinct hot words at random
    private fun showRandomHotWords(list: List<HotWordBean>) {
        // Nothing changes for an empty list. Each of up to four rounds draws from the items not
        // yet picked, with removeAll judging items by equals. With three hot words, for example,
        // the fourth round finds nothing left and stops with three.
        if (list.isNotEmpty()) {
            val mRandomList: MutableList<HotWordBean> = ArrayList()
            for (i in 0..3) {
                val allList = ArrayList(list)
                allList.removeAll(mRandomList)
                if (allList.isEmpty()) {
                    break
                }
                val position = Random().nextInt(allList.size)
                mRandomList.add(allList[position])
            }
            hotWordAdapter?.let {
                it.clearData()
                it.addData(mRandomList)
            }
        }
    }

    /**
     * Back goes through toFinish for the fade. No result is set, so the caller gets
     * RESULT_CANCELED.
     */
    override fun onBackPressed() {
        toFinish()
    }

    /**
     * Callback for the long-press history menu: onDeleteClick when Delete is tapped, onDismiss
     * whenever the popup closes.
     */
    interface HistoryMenuClickListener {
        fun onDeleteClick()
        fun onDismiss()
    }
}
