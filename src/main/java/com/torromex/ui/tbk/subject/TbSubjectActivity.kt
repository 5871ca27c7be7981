/*
 * Shows a themed goods page for the MasterMaterials passed in the launch intent, as a scrollable
 * tab pager with one TbSubjectTabFragment per category, or a single tab when there are none.
 * launch puts the materials and a mode into the extras. onCreate reads the materials, pads the
 * toolbar area for the status bar, then calls initView. initView sets up the header for the mode
 * and fills the pager, and the mode is also passed on to every tab fragment. The selected fragment
 * is told to show itself on first setup and on each page change, and each onResume posts a delayed
 * check that may open a notification dialog based on stored config rows.
 */
package com.torromex.ui.tbk.subject

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.umeng.analytics.MobclickAgent
import com.torromex.R
import com.torromex.activity.SearchGoodsActivity
import com.torromex.activity.base.BaseActivity
import com.torromex.analytics.GaManager
import com.torromex.data.MasterMaterials
import com.torromex.data.enums.Platform
import com.torromex.db.DatabaseManager
import com.torromex.db.dao.TempConfigBeanDao
import com.torromex.ext.getStatusBarHeight
import com.torromex.ext.lastClickTime
import com.torromex.manager.NotificationHelper
import com.torromex.manager.UmengManager
import com.torromex.ui.tbk.subject.adapter.TbSubjectVpAdapter
import com.torromex.ui.tbk.subject.fragment.TbSubjectTabFragment
import com.torromex.utils.NavBarUtils
import com.torromex.widget.OpenNotifyDialog
import kotlinx.android.synthetic.main.activity_tb_subject.*
import net.wtking.db.ext.newQueryBuilder

/**
 * 外部主题
 */
class TbSubjectActivity : BaseActivity() {
    /**
     * Set once in initView; showCurrentFragment reads it to find the selected page's fragment.
     */
    private var pagerAdapter: TbSubjectVpAdapter? = null
    private var materials: MasterMaterials? = null
    /**
     * Created at most once per activity instance; onDestroy dismisses it.
     */
    private var noticeDialog: Dialog? = null
    /**
     * Runs the delayed notification check posted in onResume; onDestroy clears its queue.
     */
    private val mHandler = android.os.Handler()

    /**
     * Parallel to the tab fragment list, so onPageSelected can look up the tab name by page
     * position.
     */
    private var titles = mutableListOf<String>()
    //页面来源
    private var mode: Int = MODE_DEFAULT

    /**
     * Mode values passed through EXTRA_SOURCE; initView branches on them and they are forwarded to
     * the tab fragments.
     */
    companion object {
        private val MODE_DEFAULT = 0
        private var MODE_JD = 2//京东
        private var MODE_PDD = 3//拼多多
        private var MODE_DOU = 1//抖音

        private var EXTRA_MATERIAL = "master_materials"
        private var EXTRA_SOURCE = "KEY_SOURCE"

        /**
         * Uses the shared lastClickTime, so a call within 800 ms of the last accepted click is
         * dropped without notice; with clicks at 1000, 1500 and 1900 ms, only the first and third
         * start the activity.
         */
        fun launch(act: Activity, materials: MasterMaterials, mode: Int = MODE_DEFAULT) {
            with(Bundle()) {
                putSerializable(EXTRA_MATERIAL, materials)
                putInt(EXTRA_SOURCE, mode)
                val context: Context = act
                // 防止快速重复点击
                if (System.currentTimeMillis() - lastClickTime >= 800) {
                    val intent = Intent(context, TbSubjectActivity::class.java)
                    intent.putExtras(this@with)
                    context.startActivity(intent)
                    lastClickTime = System.currentTimeMillis()
                }
            }
        }
    }

    /**
     * The tab fragments get the page mode as their goods source.
     */
    object SourceType {
        /**
         * Each getter returns one of the companion mode values, so getLinearSource() gives MODE_JD
         * (2) and getGridSource() gives MODE_DOU (1).
         */
        fun getDefaultSource() = MODE_DEFAULT
        fun getGridSource() = MODE_DOU
        fun getLinearSource() = MODE_JD
        fun getListIdSource() = MODE_PDD
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tb_subject)

        setSupportActionBar(mToolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // A missing extra, or one of another type, finishes the activity before any setup, so
        // initView only runs with non-null materials.
        materials = intent?.getSerializableExtra(EXTRA_MATERIAL) as? MasterMaterials
        if (materials == null) {
            finish()
            return
        }

        // Both heights are raised by the status bar height, for example 56 plus 24 gives 80. The
        // two posted blocks read their layout params once the view has been laid out.
        val statusBarHeight = getStatusBarHeight()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mCollapsToolBar.post {
                var params = mCollapsToolBar.layoutParams as AppBarLayout.LayoutParams
                params.height = params.height + statusBarHeight
                mCollapsToolBar.layoutParams = params
            }
            mToolBarBg.post {
                var params = mToolBarBg.layoutParams as CollapsingToolbarLayout.LayoutParams
                params.height = params.height + statusBarHeight
                mToolBarBg.layoutParams = params
            }
            // The toolbar itself is moved down by a top margin equal to the status bar height, so
            // it is drawn below the bar inside the taller header.
            var params = mToolBar.layoutParams as CollapsingToolbarLayout.LayoutParams?
            params?.topMargin = statusBarHeight
            mToolBar.layoutParams = params
        }

        initView()
    }

    /**
     * Stops early when notifications are already on. A stored enable value only disables the
     * dialog when present, since toBoolean gives false for anything other than "true". The dialog
     * opens only when the stored count parses to exactly 2, and a non-numeric count throws from
     * parseInt.
     */
    private fun showNoticeDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return
        if (NotificationHelper.areNotificationsEnabled(this)) {
            return
        }
        val session = DatabaseManager.session!!

        var list = session.tempConfigBeanDao.newQueryBuilder()
            .where(TempConfigBeanDao.Properties.Key.eq("new_activity_noticify_check_enable"))
            .build()
            .list()
        if (list.isNotEmpty()) {
            var enable = list[0].value.toBoolean()
            if (!enable) {
                return
            }
        }
        list = session.tempConfigBeanDao.newQueryBuilder()
            .where(TempConfigBeanDao.Properties.Key.eq("new_activity_noticify_check_count"))
            .build()
            .list()

        if (list.isNotEmpty()) {
            var count = list[0].value
            if (Integer.parseInt(count) == 2 && NavBarUtils.isContextAlive(this)) {
                // An existing dialog is kept and not shown again, so later resumes do not open a
                // second one.
                noticeDialog = noticeDialog ?: OpenNotifyDialog(this).also { it.show() }
            }
        }
    }

    private fun initView() {
        // Read again here rather than in onCreate, so mode is set before the branch below and
        // before the fragments are built.
        mode = intent?.getIntExtra(EXTRA_SOURCE, MODE_DEFAULT) ?: MODE_DEFAULT

        when(mode){
            MODE_DEFAULT -> {
                val title = materials?.name ?: ""
                // An empty name swaps the text title for the picture title and the subtitle.
                if (title == "") {
                    mTitle.visibility = View.GONE
                    mTitlePic.visibility = View.VISIBLE
                    titleDesc.visibility = View.VISIBLE
                    titleDesc.text = materials?.subtitle
                }
            }
            MODE_DOU -> {
                mAppBar.background = resources.getDrawable(R.drawable.shape_tb_subject_tab_bg_dou)
            }
            MODE_JD -> {
                //京东搜索框
                jdSearchFrame.visibility = View.VISIBLE
                // Opens the goods search with the platform extra under the same 800 ms guard as
                // launch. The two analytics events are sent even when the click is throttled.
                jdSearchFrame.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putSerializable("key_platform", Platform.PLATFORM_JD)
                    val context: Context = this
                    if (System.currentTimeMillis() - lastClickTime >= 800) {
                        val intent = Intent(context, SearchGoodsActivity::class.java)
                        intent.putExtras(bundle)
                        if (context !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                        lastClickTime = System.currentTimeMillis()
                    }
                    UmengManager.reportEvent("Jingdong_search")
                    GaManager.sendEvent("", "")
                }
            }
            MODE_PDD -> {
                mTitle.visibility = View.GONE

                //拼多多搜索框
                pddSearch.visibility = View.VISIBLE
                // Same as the MODE_JD search box but with PLATFORM_PDD, and no analytics events
                // are sent.
                pddSearch.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putSerializable("key_platform", Platform.PLATFORM_PDD)
                    val context: Context = this
                    if (System.currentTimeMillis() - lastClickTime >= 800) {
                        val intent = Intent(context, SearchGoodsActivity::class.java)
                        intent.putExtras(bundle)
                        if (context !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                        lastClickTime = System.currentTimeMillis()
                    }
                }
            }
        }

        mBack.setOnClickListener { finish() }
        val manager = supportFragmentManager
        pagerAdapter = TbSubjectVpAdapter(manager)
        mVpContent.adapter = pagerAdapter

        // Tabs take their labels from the adapter's page titles, which setData supplies below.
        tabLayout.setupWithViewPager(mVpContent)
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE)

        val title = materials?.name ?: ""

        mVpContent.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // titles[position] relies on titles matching the page order given to setData.
            override fun onPageSelected(position: Int) {
                showCurrentFragment()//通知当前子页面显示
                if(mode == MODE_JD){
                    GaManager.sendEvent("", "")
                }else{
                    // Adding "" turns the title into a plain string for the event call.
                    GaManager.sendEvent(title + "", "", titles[position])
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        val tabFragments = mutableListOf<TbSubjectTabFragment>()
        titles.clear()
        mTitle.text = title
        // Each category becomes one tab, with its materialId converted to Int. With no categories,
        // a single tab uses the material's own id and the fixed name "title".
        materials!!.let { materials ->
            val categories = materials.categories
            if (categories != null && categories.isNotEmpty()) {
                for (cat in categories) {
                    tabFragments.add(TbSubjectTabFragment.newInstance(materials.pid ?: "", cat.materialId.toInt(), title, cat.name, mode))
                    titles.add(cat.name)
                }
            } else {
                tabFragments.add(TbSubjectTabFragment.newInstance(materials.pid ?: "", materials.materialId, title, "title", mode))
                titles.add("title")
            }
        }

        // Keeping as many off-screen pages as there are tabs keeps every tab fragment alive while
        // switching tabs.
        mVpContent.offscreenPageLimit = tabFragments.size

        if (tabFragments.size == 0) {
            finish()
        }

        // The tab strip is shown only when there are real categories, so the single fallback tab
        // shows no strip.
        if (null != materials?.categories && materials?.categories?.isNotEmpty() == true) {
            tabLayout.visibility = View.VISIBLE
        } else {
            tabLayout.visibility = View.GONE
        }

        pagerAdapter?.setData(tabFragments, titles)
        // Called once after setData because onPageSelected does not fire for the first page, index
        // 0.
        showCurrentFragment()

    }

    /**
     * Calls onShow only on the fragment at currentItem. An index of -1 matches no page, so nothing
     * is called.
     */
    private fun showCurrentFragment(){
        pagerAdapter?.let {
            val count = it.count
            val index = mVpContent?.currentItem ?: -1
            for(i in 0 until count){
                if(i == index){
                    it.getItem(i).onShow()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the handler stops a pending showNoticeDialog from running after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null)
        noticeDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(materials?.name)
        // Posted on every resume with a 100 ms delay, so the check runs again each time the user
        // returns to this page.
        mHandler.postDelayed({
            showNoticeDialog()// 延迟后执行
        }, 100)

        GaManager.sendScreenView((materials?.name ?: "") + "")
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the onPageStart call in onResume, using the same name for the page.
        MobclickAgent.onPageEnd(materials?.name)
    }
}
