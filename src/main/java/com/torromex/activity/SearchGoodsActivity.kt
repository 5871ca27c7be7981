/*
 * Runs the goods search screen. It shows stored search history as tappable tags, hot words in a
 * list and keyword suggestions, and opens SearchGoodsResultActivity with the chosen keyword and
 * platform. User input, tag taps, list taps and RxBus SearchEvents all lead to startSearch or to
 * the input text. SearchGoodsPresenter answers through the SearchGoodsContract.View callbacks. The
 * keyword and platform fields are shared by the listeners, startSearch and the analytics calls.
 * onCreate must set platform before initSearchViews selects a tab, and initListeners must create
 * the presenter before loadHistory reads from it.
 */
package com.torromex.activity

import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.noober.background.view.BLFrameLayout
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.SearchHotWordAdapter
import com.torromex.adapter.SearchKeywordAdapter
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.analytics.GaManager
import com.torromex.data.GoodsHotWord
import com.torromex.data.enums.Platform
import com.torromex.ext.dpToPx
import com.torromex.ext.lastClickTime
import com.torromex.ext.showToastWithLayout
import com.torromex.manager.AppSettings
import com.torromex.manager.UmengManager
import com.torromex.presenter.SearchGoodsPresenter
import com.torromex.presenter.contract.SearchGoodsContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.SearchEvent
import com.torromex.widget.CommonNoTitleDialog
import com.torromex.widget.SearchEditText
import com.torromex.widget.customview.FlowLayout
import com.torromex.widget.tabview.TabShortLineLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SearchGoodsActivity : BaseActivity(), View.OnClickListener, SearchGoodsContract.View {
    companion object {
        private const val TAG = "SearchGoodsActivity"
    }

    /**
     * Obtained lazily in the delayed onResume runnable; until then hideKeyboard does nothing.
     */
    private var inputMethodManager: InputMethodManager? = null

    private var presenter: SearchGoodsPresenter? = null
    private var keywordAdapter: SearchKeywordAdapter? = null
    private var hotWordAdapter: SearchHotWordAdapter? = null

    /**
     * One dialog is reused for every clear-history request; showClearHistoryDialog creates it on
     * first use.
     */
    private var clearDialog: CommonNoTitleDialog? = null
    /**
     * Holds the RxBus SearchEvent subscription so onDestroy can dispose it and stop the consumer
     * from touching views after the screen is gone.
     */
    private var searchSubscription: Disposable? = null

    class ClearHistoryCallback constructor(private val activity: SearchGoodsActivity) : CommonNoTitleDialog.BtnClickCallback {
        override fun onConfirmBtnClick(dialog: Dialog) {
            activity.presenter?.loadHotWords()
            activity.findViewById<FlowLayout>(R.id.searchHistory)?.removeAllViews()
            activity.findViewById<FlowLayout>(R.id.searchHistory)?.post(HistoryHeightLogger(this))

            activity.findViewById<FlowLayout>(R.id.searchHistory)?.visibility = View.GONE
            activity.findViewById<RelativeLayout>(R.id.searchHistoryTitle)?.visibility = View.GONE
            activity.findViewById<BLFrameLayout>(R.id.expandLayout)?.visibility = View.GONE

            activity.clearDialog?.dismiss()
        }

        override fun onCancelBtnClick(dialog: Dialog) {
            activity.clearDialog?.dismiss()
        }

        class HistoryHeightLogger constructor(private val callback: ClearHistoryCallback) : Runnable {
            override fun run() {
                val historyHeight = callback.activity.findViewById<FlowLayout>(R.id.searchHistory)?.height
                LogUtils.logInfo(callback, "getSearchHistory", "del historyHeight:" + historyHeight)
            }
        }
    }

    private var tabIndex = 0
    /**
     * A single instance is shared by every history tag, both in addView and in createHistoryTag;
     * showSearchHistory sets its margins before the tags are added.
     */
    private val tagLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    /**
     * Starts empty and becomes the keywordAdapter's backing list.
     */
    private var suggestions = MutableList<String>(0) { "" }
    /**
     * Passed as tagType for every history tag; createHistoryTag compares it with tabIndex to pick
     * the analytics label.
     */
    private val defaultHistoryType = 1
    private var platform = Platform.PLATFORM_TB
    /**
     * Last keyword searched or typed. The TextWatcher compares new text against it, so assigning
     * it before setText stops programmatic updates from being handled as fresh typing.
     */
    private var keyword: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_goods)

        // Stored default platform type, 0 if unset. For example, a stored 2 picks the first
        // Platform whose pType is 2, and if none matches PLATFORM_TB is used.
        val defStype = AppSettings.getLabelInt("key_def_searchtype", 0)
        this.platform = Platform.values().firstOrNull { it.pType == defStype } ?: Platform.PLATFORM_TB
        // The keyword is written into the input before initListeners adds the TextWatcher, so this
        // setText does not reach the watcher or the presenter.
        intent?.let {
            val keyword = it.getStringExtra("keyword")
            keyword?.let {
                this.keyword = keyword
                findViewById<SearchEditText>(R.id.goodsSearchInput)?.setText(keyword)
                findViewById<SearchEditText>(R.id.goodsSearchInput)?.apply { setSelection(text.length) }
                findViewById<ImageView>(R.id.searchClearInput)?.visibility = View.VISIBLE
            }
            // A platform extra overrides the stored default.
            val platform = it.getSerializableExtra("key_platform")
            platform?.let {
                this.platform = platform as Platform
            }
        }
        // Order matters: tabs read platform, initListeners creates the presenter, and loadHistory
        // needs that presenter.
        initSearchViews()
        initListeners()
        loadHistory()
    }

    private fun initSearchViews() {
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.gooodsSuggesList)?.layoutManager = layoutManager
        // The adapter is created here but gets its listeners in initListeners, which runs
        // afterwards.
        keywordAdapter = SearchKeywordAdapter(this, suggestions)
        findViewById<RecyclerView>(R.id.gooodsSuggesList)?.adapter = keywordAdapter
        keywordAdapter?.setKeyImgVisible(false);

        val hotWords: List<GoodsHotWord> = ArrayList()
        hotWordAdapter = SearchHotWordAdapter(this, hotWords)
        findViewById<RecyclerView>(R.id.searcHot)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.searcHot)?.adapter = hotWordAdapter
        findViewById<RecyclerView>(R.id.searcHot)?.setNestedScrollingEnabled(true)
        // Tapping a hot word searches it directly; data is cast to GoodsHotWord.
        hotWordAdapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<Any?> {
            override fun onItemClick(position: Int, data: Any?) {
                val hw = data as GoodsHotWord
                startSearch(hw.word)
            }

            override fun onItemLongClick(position: Int, data: Any?) {
            }
        })

        // Tabs are added in the order ANY, TB, JD, PDD, so tab positions run 0 to 3.
        findViewById<TabShortLineLayout>(R.id.searchTabLayout)?.run {
            addTab(newTab().setText(Platform.PLATFORM_ANY.pName))
        }
        findViewById<TabShortLineLayout>(R.id.searchTabLayout)?.run {
            addTab(newTab().setText(Platform.PLATFORM_TB.pName))
        }
        findViewById<TabShortLineLayout>(R.id.searchTabLayout)?.run {
            addTab(newTab().setText(Platform.PLATFORM_JD.pName))
        }
        findViewById<TabShortLineLayout>(R.id.searchTabLayout)?.run {
            addTab(newTab().setText(Platform.PLATFORM_PDD.pName))
        }

        // Selects the tab at index platform.pType, so this picks the right tab only when each
        // pType equals that platform's position in the order above.
        findViewById<TabShortLineLayout>(R.id.searchTabLayout)?.run {
            val platformTab = getTabAt(platform.pType)
            platformTab?.select()
        }

    }

    /**
     * Hides suggestions and rebuilds the history tags from the presenter on return from another
     * screen, since startSearch may have added entries.
     */
    override fun onRestart() {
        super.onRestart()
        findViewById<RecyclerView>(R.id.gooodsSuggesList)?.visibility = View.GONE
        showSearchHistory(presenter?.getSearchHistory())
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun initListeners() {

        findViewById<TextView>(R.id.cancelBtn)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.delteHisory)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.searchClearInput)?.setOnClickListener(this)
        findViewById<BLFrameLayout>(R.id.expandLayout)?.setOnClickListener(this)

        // The presenter is created here, not in onCreate, so every later presenter call depends on
        // initListeners having run.
        presenter = SearchGoodsPresenter(this)
        findViewById<SearchEditText>(R.id.goodsSearchInput)?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action is handled. Input is not trimmed, so "  "
                // passes the empty check and is searched as is.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val searchInput = findViewById<SearchEditText>(R.id.goodsSearchInput)?.getText().toString()
                    if (searchInput.isEmpty()) {
                        this@SearchGoodsActivity.showToastWithLayout("请输入搜索内容")
                        return true
                    }
                    startSearch(searchInput)
                    GaManager.sendEvent("搜索" + platform!!.pName + "商品", "手动输入搜索", searchInput)
                    //友盟统计
                    UmengManager.reportEvent("Search_submit", searchInput);
                }
                // Returns true for every action, so the editor event is always consumed.
                return true
            }
        })

        findViewById<SearchEditText>(R.id.goodsSearchInput)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Blank or whitespace-only text hides the suggestions and the clear button.
                // Otherwise, text that differs from keyword updates keyword, is passed to
                // presenter.deleteSearchHistory and shows the clear button. Example: keyword "abc"
                // and the user types "abcd", so the presenter is called; startSearch sets keyword
                // first, so its own setText is skipped.
                val key = findViewById<SearchEditText>(R.id.goodsSearchInput)?.getText().toString()
                if (key.trim().isEmpty()) {
                    LogUtils.logDebug(this, TAG, "isEmpty")
                    findViewById<RecyclerView>(R.id.gooodsSuggesList)?.visibility = View.GONE
                    findViewById<ImageView>(R.id.searchClearInput)?.visibility = View.GONE
                } else if (key != keyword) {
                    keyword = key
                    LogUtils.logDebug(this, TAG, "inputText:" + key)
                    presenter?.deleteSearchHistory(key)
                    findViewById<ImageView>(R.id.searchClearInput)?.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Tapping a suggestion row starts a search with that row's string.
        keywordAdapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<Any?> {
            override fun onItemClick(position: Int, data: Any?) {
                val key = data as String
                startSearch(key)
            }

            override fun onItemLongClick(position: Int, data: Any?) {
            }
        })

        // This callback only fills the input and moves the cursor to the end without searching;
        // the TextWatcher then reacts to the new text.
        keywordAdapter?.setOnClickCallback(object : SearchKeywordAdapter.OnClickCallback {
            override fun onKeywordClick(key: String) {
                findViewById<SearchEditText>(R.id.goodsSearchInput)?.setText(key)
                findViewById<SearchEditText>(R.id.goodsSearchInput)?.apply { setSelection(text.length) }
            }
        })

        // Any scroll of the main scroll view, or a drag on the suggestion list below, hides the
        // keyboard.
        findViewById<NestedScrollView>(R.id.mSearchScrollView)?.setOnScrollChangeListener(object : View.OnScrollChangeListener {
            override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                hideKeyboard()
            }
        })
        findViewById<RecyclerView>(R.id.gooodsSuggesList)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboard()
                }
            }
        })



        // Both selection and reselection map the tab text back to a Platform by comparing it with
        // pName; text matching none leaves platform unchanged.
        findViewById<TabShortLineLayout>(R.id.searchTabLayout)?.addOnTabSelectedListener(object : TabShortLineLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabShortLineLayout.Tab?) {
                val platStr = tab?.text;
                if (platStr == Platform.PLATFORM_ANY.pName) {
                    platform = Platform.PLATFORM_ANY;
                } else if (platStr == Platform.PLATFORM_TB.pName) {
                    platform = Platform.PLATFORM_TB;
                } else if (platStr == Platform.PLATFORM_JD.pName) {
                    platform = Platform.PLATFORM_JD;
                } else if (platStr == Platform.PLATFORM_PDD.pName) {
                    platform = Platform.PLATFORM_PDD;
                }
            }

            override fun onTabUnselected(tab: TabShortLineLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabShortLineLayout.Tab?) {
                val platStr = tab?.text;
                if (platStr == Platform.PLATFORM_ANY.pName) {
                    platform = Platform.PLATFORM_ANY;
                } else if (platStr == Platform.PLATFORM_TB.pName) {
                    platform = Platform.PLATFORM_TB;
                } else if (platStr == Platform.PLATFORM_JD.pName) {
                    platform = Platform.PLATFORM_JD;
                } else if (platStr == Platform.PLATFORM_PDD.pName) {
                    platform = Platform.PLATFORM_PDD;
                }
            }

        })

        // Events are handled on the main thread because the consumer writes to views. keyword is
        // assigned before setText, so the TextWatcher sees equal text and skips the presenter.
        searchSubscription = RxBus.toFlowable(SearchEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<SearchEvent> {
            override fun accept(searchEvent: SearchEvent) {
                keyword = searchEvent.keyword
                findViewById<SearchEditText>(R.id.goodsSearchInput)?.setText(keyword)
                findViewById<SearchEditText>(R.id.goodsSearchInput)?.apply { setSelection(text.length) }
                // Moves the tab indicator to the event platform's pType index; this consumer does
                // not assign the platform field itself.
                findViewById<TabShortLineLayout>(R.id.searchTabLayout)?.setScrollPosition(searchEvent.platform!!.pType.toInt(), 0f, true)
            }
        })

        findViewById<LinearLayout>(R.id.searchStep)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val context: Context = this@SearchGoodsActivity
                // Clicks within 800 ms of the last recorded click are dropped. lastClickTime is
                // the shared extension value and is updated only after a launch.
                if (System.currentTimeMillis() - lastClickTime < 800) {
                    return
                }
                val intent = Intent(context, GuidanceSaveMoneyActivity::class.java)
                // FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                lastClickTime = System.currentTimeMillis()
            }
        })
    }

    /**
     * Shows the stored history first, then calls presenter.clearSearchHistory.
     */
    private fun loadHistory() {
        showSearchHistory(presenter?.getSearchHistory())
        presenter?.clearSearchHistory()
    }

    /**
     * Records key in history, makes it the current keyword and input text, then opens the result
     * screen with "keyWord" and "key_platform".
     */
    private fun startSearch(key: String) {
        presenter?.addSearchHistory(key)
        keyword = key;
        findViewById<SearchEditText>(R.id.goodsSearchInput)?.setText(keyword)
        findViewById<SearchEditText>(R.id.goodsSearchInput)?.apply { setSelection(text.length) }
        val bundle = Bundle()
        bundle.putString("keyWord", key)
        bundle.putSerializable("key_platform", platform)
        bundle.putSerializable("key_tbkforward", null)
        val intent = Intent(this, SearchGoodsResultActivity::class.java);
        // With CLEAR_TOP and SINGLE_TOP, an existing SearchGoodsResultActivity in the task has the
        // activities above it cleared. It then receives the intent through onNewIntent instead of
        // being created again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle)
        startActivity(intent)
        // Passing 0 and 0 turns off the transition animation for this launch.
        overridePendingTransition(0, 0)
    }

    override fun showHotWords(dataList: List<GoodsHotWord>) {
        fillHotWords(dataList)
    }

    /**
     * Any error hides the hot-word section; status and msg are not used.
     */
    override fun showSearchError(status: String, msg: String) {
        findViewById<BLFrameLayout>(R.id.hotWordLayout)?.visibility = View.GONE
        findViewById<ImageView>(R.id.searcHotTitle)?.visibility = View.GONE
    }

    /**
     * Suggestions are replaced and shown only when the list is non-empty and the input has text.
     * An empty list leaves the current suggestion view unchanged.
     */
    override fun showHistory(dataList: List<String>) {
        if (dataList.isNotEmpty()) {
            val editLen = findViewById<SearchEditText>(R.id.goodsSearchInput)?.getText()?.length ?: 0
            if (editLen > 0) {
                keywordAdapter?.clear()
                keywordAdapter?.addMoreDatas(dataList)

                findViewById<RecyclerView>(R.id.gooodsSuggesList)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * An empty list hides the history title and tags and returns. A null list still clears the
     * tags, and the posted runnable then shows the title with no tags.
     */
    private fun showSearchHistory(dataList: List<String>?) {
        if (dataList != null && dataList.isEmpty()) {
            findViewById<RelativeLayout>(R.id.searchHistoryTitle)?.visibility = View.GONE
            findViewById<FlowLayout>(R.id.searchHistory)?.visibility = View.GONE
            return;
        }
        // Each tag gets a 10 dp right margin and a 15 dp bottom margin.
        tagLayoutParams.setMargins(0, 0, this.dpToPx(10f).toInt(), this.dpToPx(15f).toInt())
        findViewById<FlowLayout>(R.id.searchHistory)?.removeAllViews()
        dataList?.let {
            for (data in dataList) {
                findViewById<FlowLayout>(R.id.searchHistory)?.addView(createHistoryTag(data!!, defaultHistoryType), tagLayoutParams)
            }
        }
        // Posted so it runs after layout, when the FlowLayout height is measured. If the tags are
        // taller than 70 dp and there are at least two, the view is clamped to 46 dp and the
        // expand control is shown. For example, three rows at about 120 dp collapse to 46 dp.
        findViewById<FlowLayout>(R.id.searchHistory)?.post(object : Runnable {

            override fun run() {
                val historyHeight = findViewById<FlowLayout>(R.id.searchHistory)?.height ?: 0
                if (historyHeight > this@SearchGoodsActivity.dpToPx(70f)) {
                    if (findViewById<FlowLayout>(R.id.searchHistory)?.childCount ?: 0 > 1) {
                        findViewById<BLFrameLayout>(R.id.expandLayout)?.visibility = View.VISIBLE
                        val layoutParams = findViewById<FlowLayout>(R.id.searchHistory)!!.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.height = this@SearchGoodsActivity.dpToPx(46f).toInt()
                        findViewById<FlowLayout>(R.id.searchHistory)?.layoutParams = layoutParams
                    }
                }
                LogUtils.logDebug(this@SearchGoodsActivity, "getSearchHistory", "viewHeight:" + historyHeight)
                findViewById<RelativeLayout>(R.id.searchHistoryTitle)?.visibility = View.VISIBLE
                findViewById<FlowLayout>(R.id.searchHistory)?.visibility = View.VISIBLE
            }
        })
        val childCount = findViewById<FlowLayout>(R.id.searchHistory)?.childCount
        LogUtils.logDebug(this, "getSearchHistory", "size:" + childCount)

    }

    /**
     * An empty list hides the hot-word section and title. Otherwise they are shown and the adapter
     * data is replaced.
     */
    private fun fillHotWords(dataList: List<GoodsHotWord>) {
        if (dataList.isEmpty()) {
            findViewById<BLFrameLayout>(R.id.hotWordLayout)?.visibility = View.GONE
            findViewById<ImageView>(R.id.searcHotTitle)?.visibility = View.GONE
            return;
        } else {
            findViewById<BLFrameLayout>(R.id.hotWordLayout)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.searcHotTitle)?.visibility = View.VISIBLE
        }
        hotWordAdapter?.clear()
        hotWordAdapter?.addNewDatas(dataList)
    }

    /**
     * Builds one history tag: 16 dp horizontal and 6 dp vertical padding, 14 sp text, one line cut
     * with an ellipsis at the end, and the shared tagLayoutParams.
     */
    private fun createHistoryTag(keyword: String, tagType: Int): TextView? {
        val textView = TextView(this)
        textView.setPadding(this.dpToPx(16f).toInt(), this.dpToPx(6f).toInt(), this.dpToPx(16f).toInt(), this.dpToPx(6f).toInt())
        textView.text = keyword
        textView.setTextColor(this.resources.getColor(R.color.commonTextColor))
        textView.setTextSize(14f)
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        textView.setLayoutParams(tagLayoutParams);
        textView.setBackground(this.resources.getDrawable(R.drawable.search_goods_item_bg));
        textView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startSearch(keyword)
                // The analytics label depends on whether tagType equals tabIndex. The search
                // itself runs the same way in both branches.
                if (tagType == tabIndex) {
                    GaManager.sendEvent("搜索" + platform!!.pName + "商品", "热搜词", keyword)
                    //友盟统计
                    UmengManager.reportEvent("Search_hot");
                } else {
                    GaManager.sendEvent("搜索" + platform!!.pName + "商品", "历史搜索", keyword)
                    //友盟统计
                    UmengManager.reportEvent("Search_history");
                }
            }
        })

        return textView;
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancelBtn -> {
                //友盟统计
                UmengManager.reportEvent("Search_cancel");
                finish()
            }
            R.id.delteHisory -> {
                // A new callback is made for each click and set on the reused dialog.
                showClearHistoryDialog(ClearHistoryCallback(this))
            }
            R.id.searchClearInput -> {
                findViewById<SearchEditText>(R.id.goodsSearchInput)?.setText("")
            }
            // Undoes the 46 dp clamp from showSearchHistory by restoring WRAP_CONTENT height, and
            // hides the expand control.
            R.id.expandLayout -> {

                findViewById<BLFrameLayout>(R.id.expandLayout)?.visibility = View.GONE
                val layoutParams = findViewById<FlowLayout>(R.id.searchHistory)?.layoutParams as RelativeLayout.LayoutParams
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                findViewById<FlowLayout>(R.id.searchHistory)?.layoutParams = layoutParams

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Focus and the soft keyboard are requested 200 ms after resume through the shared
        // BaseActivity handler. This is also where the InputMethodManager is first obtained.
        BaseActivity.getHandler().postDelayed(object : Runnable {
            override fun run() {
                findViewById<SearchEditText>(R.id.goodsSearchInput)?.setFocusable(true)
                findViewById<SearchEditText>(R.id.goodsSearchInput)?.setFocusableInTouchMode(true)
                findViewById<SearchEditText>(R.id.goodsSearchInput)?.requestFocus()
                if (inputMethodManager == null) {
                    inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                }
                inputMethodManager?.showSoftInput(findViewById<SearchEditText>(R.id.goodsSearchInput), InputMethodManager.SHOW_IMPLICIT)
            }
        }, 200)
        GaManager.sendScreenView("搜索页")
    }

    /**
     * Hides the keyboard and drops the manager reference, then disposes the RxBus subscription
     * before the base class tears down.
     */
    override fun onDestroy() {
        if (inputMethodManager != null) {
            if (inputMethodManager!!.isActive) {
                inputMethodManager?.hideSoftInputFromWindow(findViewById<SearchEditText>(R.id.goodsSearchInput)?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (inputMethodManager != null) {
                inputMethodManager = null;
            }
        }
        searchSubscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        super.onDestroy()
    }

    /**
     * Applies the activity_miss animation to every close, whether from the cancel button or
     * elsewhere.
     */
    override fun finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_miss, R.anim.activity_miss);
    }

    /**
     * The callback and texts are set again on every call, with the text setters running after
     * show().
     */
    private fun showClearHistoryDialog(callback: CommonNoTitleDialog.BtnClickCallback) {
        if (clearDialog == null) {
            this.clearDialog = CommonNoTitleDialog(this, true)
        }
        this.clearDialog?.setBtnClickCallback(callback)
        this.clearDialog?.show()
        this.clearDialog?.setMessageText("确认要清除您搜索商品的记录吗？")
        this.clearDialog?.setCancelAble(true)
        this.clearDialog?.setCancelBtnText(this.resources.getString(R.string.cancel))
        this.clearDialog?.setConfirmBtnText("清除")
    }

    /**
     * Hides the keyboard whenever the screen loses the foreground.
     */
    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    /**
     * Does nothing until onResume's runnable has set inputMethodManager, and acts only while the
     * manager reports it is active.
     */
    private fun hideKeyboard() {
        if (inputMethodManager != null) {
            if (inputMethodManager!!.isActive()) {
                inputMethodManager?.hideSoftInputFromWindow(findViewById<SearchEditText>(R.id.goodsSearchInput)?.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Only the platform extra is read here; the keyword and input text are left as they were.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            val platform = it.getSerializableExtra("key_platform")
            platform?.let {
                this.platform = platform as Platform
            }
        }
        // Selects the tab at index platform.pType again so the tab matches the new platform, on
        // the same pType-to-position assumption as initSearchViews.
        findViewById<TabShortLineLayout>(R.id.searchTabLayout)?.run {
            val platformTab = getTabAt(platform.pType)
            platformTab?.select()
        }

    }
}
