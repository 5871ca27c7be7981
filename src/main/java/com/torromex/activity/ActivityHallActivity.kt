/*
 * Shows a list of activity entries and opens the screen that matches a tapped entry. The presenter
 * is created with this view and asked to load, and it delivers results through showActivityHalls,
 * which replaces the adapter's contents. A tap first needs a non-empty login token, otherwise a
 * login dialog appears. With a token, the entry's unionName picks a web page, a share screen or a
 * withdraw screen, and any unmatched name shows a toast. Each launch shares lastClickTime, so a
 * second launch within 800 ms of the last one is dropped.
 */
package com.torromex.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.ActivityHallAdapter
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.constant.Enums
import com.torromex.data.enums.H5Type
import com.torromex.db.bean.ActivityHallBean
import com.torromex.ext.lastClickTime
import com.torromex.ext.showToast
import com.torromex.manager.AppSettings
import com.torromex.manager.task.TaskManager
import com.torromex.presenter.ActivityHallPresenter
import com.torromex.presenter.contract.ActivityHallContract
import com.torromex.utils.DialogHelper
import kotlinx.android.synthetic.main.activity_hall.*

class ActivityHallActivity : BaseActivity() , View.OnClickListener, ActivityHallContract.View {

    private var presenter: ActivityHallPresenter? = null
    private var adapter: ActivityHallAdapter? = null
    // Only the initial empty list handed to the adapter; later data goes straight into the adapter
    // through showActivityHalls and never updates this field.
    private var datas: List<ActivityHallBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hall)

        initViews()
    }

    private fun initViews() {
        presenter = ActivityHallPresenter(this)
        // The adapter is assigned before load() so a presenter callback that calls
        // showActivityHalls finds it non-null.
        adapter = ActivityHallAdapter(this, datas)
        presenter!!.load()

        finishBtn.setOnClickListener(this)

        activityDatas.layoutManager = LinearLayoutManager(this)
        activityDatas.adapter = adapter
        // Items are cast to ActivityHallBean, so the adapter must hold only that type or the cast
        // throws ClassCastException.
        adapter!!.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<Any?>{
            override fun onItemClick(position: Int, `object`: Any?) {
                onUnionItemClick(position, `object` as ActivityHallBean)
            }

            override fun onItemLongClick(position: Int, `object`: Any?) {
                onUnionItemLongClick(position, `object` as ActivityHallBean)
            }

            private fun onUnionItemClick(position: Int, data: ActivityHallBean) {
                // Any entry tapped without a stored login token only shows the login dialog and
                // opens nothing.
                if (AppSettings.instance.getLoginToken().isEmpty()){
                    DialogHelper.instance.showNoLoginDialog(this@ActivityHallActivity)
                    return
                }
                openByUnionName(data)
            }

            private fun onUnionItemLongClick(position: Int, data: ActivityHallBean) {
            }
        })
    }

    private fun openByUnionName(bean: ActivityHallBean){
        when (bean.unionName){
            "" -> {
                val extras = Bundle()
                extras.putSerializable("from", H5Type.ACTIVITY_NATIONAL)
                // The news task's current completed count is appended as the newscount query
                // value, for example 3 gives "...?newscount=3".
                extras.putString("url", "http://m.activities.example/Activity/GuoQing?newscount=" + TaskManager.instance.getTaskInfo(Enums.TaskType.NEWS).curCompleteNum)
                extras.putString("ActivityUnionName", bean.unionName)
                // The 800 ms throttle is checked after the extras are built; with a last launch at
                // 10,000 ms, a tap at 10,500 ms gives 500 < 800 and returns without starting
                // anything.
                if (System.currentTimeMillis() - lastClickTime < 800) return
                val intent = Intent(this, H5Activity::class.java)
                intent.putExtras(extras)
                if (this !is Activity){
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
                // The timestamp is recorded only after startActivity, so a dropped tap does not
                // restart the 800 ms window.
                lastClickTime = System.currentTimeMillis()
            }

            "shareread" -> {
               if (System.currentTimeMillis() - lastClickTime < 800) return
                val intent = Intent(this, NewsShareActivity::class.java)
                if (this !is Activity){
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
                lastClickTime = System.currentTimeMillis()
            }

            "cashable" -> {
                if (System.currentTimeMillis() - lastClickTime < 800) return
                val intent = Intent(this, RebateWithdrawActivity::class.java)
                if (this !is Activity){
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
                lastClickTime = System.currentTimeMillis()
            }

            else -> {
                this.showToast("更新到最新版本才可以体验新活动哦")
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id){
            R.id.finishBtn -> {
                finish()
            }
        }
    }

    override fun showActivityHalls(datas: List<ActivityHallBean>) {
        // Clearing before adding makes each load replace the list instead of appending duplicates.
        adapter?.clear()
        adapter?.addNewDatas(datas)
    }

    override fun showFail(status: String, msg: String) {
    }
}
