/*
 * Shows a list of flow records of one of two kinds, chosen by an int argument: flowType 0 shows an
 * income header with a withdraw entry, and any other value shows a gold header. onViewCreated sets
 * up the invite button, the adapter and the header from the running task's user info, then calls
 * getRecordList, which builds a signed JSON request and hands it to the presenter. The presenter
 * answers through getRecordSuccess or getRecordFail. On failure, records of the same type are read
 * from the local database and passed through the success path, so both outcomes render the same
 * way. Every click handler shares lastClickTime, so taps less than 800 ms apart are dropped.
 */
package com.torromex.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torromex.R
import com.torromex.activity.InviteActivity
import com.torromex.activity.RebateWithdrawActivity
import com.torromex.adapter.FlowRecordAdapter
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.FlowRecord
import com.torromex.db.dao.FlowRecordDao
import com.torromex.ext.buildSignedUrl
import com.torromex.ext.lastClickTime
import com.torromex.ext.formatDoubleTrimmed
import com.torromex.manager.AppPrefs
import com.torromex.manager.task.TaskManager
import com.torromex.presenter.FlowRecordPresenter
import com.torromex.presenter.contract.FlowRecordContract
import com.calsavik.base.util.TimeManager
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.UUID

class TabFlowFragment: BaseTabFragment(), FlowRecordContract.FlowRecordView {

    companion object {

        /**
         * Stores flowType in the arguments bundle, where the flowType getter reads it back; 0
         * selects income and any other value selects gold.
         */
        fun newInstance(flowType: Int): TabFlowFragment {
            val tagFlowFragment = TabFlowFragment()
            tagFlowFragment.arguments = Bundle().apply { putInt("flowType", flowType) }
            return tagFlowFragment
        }
    }

    /**
     * Caches the inflated layout so that later onCreateView calls return the same view tree
     * instead of inflating a new one.
     */
    private var mView: View? = null
    // Kept in the arguments, so a fragment that the system rebuilds keeps it.
    private val flowType: Int get() = arguments?.getInt("flowType") ?: 0
    /**
     * Backing list given to FlowRecordAdapter; its contents change only through the adapter's
     * clear and addMoreDatas.
     */
    private val datas = ArrayList<FlowRecord>()
    private var flowRecordAdapter: FlowRecordAdapter? = null
    private var presenter: FlowRecordPresenter? = null



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_flow_tab_list, null)
        }
        // A reused view may still be attached to its previous container, and Android throws
        // IllegalStateException when a view with a parent is added again, so it is detached first.
        val parent = mView!!.parent as? ViewGroup
        parent?.removeView(mView)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.toInvite).setOnClickListener {
            activity?.let {
                val context: Context = it
                // ignore repeated clicks within 800 ms
                if (System.currentTimeMillis() - lastClickTime >= 800) {
                    val intent = Intent(context, InviteActivity::class.java)
                    // The context here comes from activity, so the NEW_TASK flag is only added if
                    // a non-Activity context is ever used.
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                    lastClickTime = System.currentTimeMillis()
                }
            }
        }
        // The adapter stays null when the fragment has no activity, which turns every later
        // flowRecordAdapter?. call into a no-op.
        flowRecordAdapter = activity?.let {
            FlowRecordAdapter(it, datas)
        }
        requireView().findViewById<RecyclerView>(R.id.recordList).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recordList).adapter = flowRecordAdapter
        presenter = FlowRecordPresenter(this)
        val goldView = layoutInflater.inflate(R.layout.layout_headerview_gold, null)
        val incomeView = layoutInflater.inflate(R.layout.layout_headerview_income, null)

        // Snapshot taken at view creation; the header balance is not refreshed when the user info
        // changes later.
        val userInfo = TaskManager.running.getUserInfo()
        val incomeAmount = userInfo?.amount
        val goldAmount = userInfo?.gold
        if (flowType == 0) {//收益明细
            flowRecordAdapter?.setHeaderView(incomeView)
            if(userInfo != null && incomeAmount!=null){
                val balanceTv = incomeView.findViewById<TextView>(R.id.tv_amount)
                balanceTv.text = incomeAmount.formatDoubleTrimmed()
                // The withdraw click is only wired for a positive balance; for zero or a negative
                // amount, for example 0.0, both the icon and the row are disabled instead.
                if (incomeAmount > 0){
                    incomeView.findViewById<RelativeLayout>(R.id.toWithdraw).setOnClickListener {
                        activity?.let {
                            val context: Context = it
                            if (System.currentTimeMillis() - lastClickTime >= 800) {
                                val intent = Intent(context, RebateWithdrawActivity::class.java)
                                if (context !is Activity) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }
                                context.startActivity(intent)
                                lastClickTime = System.currentTimeMillis()
                            }
                        }
                    }
                }else{
                    incomeView.findViewById<ImageView>(R.id.iv_withdraw).apply {
                        isEnabled = false
                    }
                    incomeView.findViewById<RelativeLayout>(R.id.toWithdraw).apply {
                        isEnabled = false
                    }
                }

            }
        } else {//金币明细
            flowRecordAdapter?.setHeaderView(goldView)
            if(userInfo != null && goldAmount!=null){
                val goldTv = goldView.findViewById<TextView>(R.id.tv_gold)
                // toInt truncates toward zero, so a gold value of 12.9 is shown as "12".
                goldTv.text = goldAmount.toInt().toString()
            }
        }
        // The invite button stays visible only when the pref is nonzero; the default of 0 hides it
        // when the key was never set.
        if(AppPrefs.instance.getLabelInt("key_switch_invite",0) == 0){
            requireView().findViewById<ImageView>(R.id.toInvite).visibility = View.GONE
        }
        getRecordList()
    }

    /**
     * Builds the request body from the server time, a fresh random GUID and the login token, and
     * signs it with the same time and GUID against the income or gold endpoint chosen by flowType.
     */
    private fun getRecordList(){
        val time = TimeManager.getInstance().serverTime.toString()
        val guid = UUID.randomUUID().toString()
        var sign: String? = null
        val json = JSONObject()
        json.put("Timestamp", time)
        json.put("Guid", guid)
        json.put("UserToken", AppPrefs.instance.loginToken)
        // Both the request body and jsonStr come from json.toString() after all fields are set, so
        // the signed text and the sent body are the same string.
        val requestBody = RequestBody.create(MediaType.parse("application/json-patch+json"), json.toString())
        val jsonStr = json.toString()
        if(flowType == 0){
            sign = activity?.let { buildSignedUrl(it, time, guid, "https://app.service.example/User/bill/income/999999", jsonStr, "POST") }
        }else{
            sign = activity?.let { buildSignedUrl(it, time, guid, "https://app.service.example/User/bill/gold/999999", jsonStr, "POST") }
        }
        presenter?.queryRecords(requestBody, flowType,time,sign!!)
    }

    /**
     * The result can arrive after the fragment was detached; without this check, requireView and
     * activity-based navigation would run on a dead fragment.
     */
    override fun getRecordSuccess(datas: List<FlowRecord>) {
        if(!isAdded || activity == null){
            return
        }
        // An empty result shows the empty layout, with the income or gold panel picked by
        // flowType, instead of list rows.
        if(datas.isEmpty() && requireView().findViewById<LinearLayout>(R.id.ll_empty_layout) != null){
            requireView().findViewById<LinearLayout>(R.id.ll_empty_layout)?.also {
                it.visibility = View.VISIBLE
                val userInfo = TaskManager.running.getUserInfo()
                val incomeAmount = userInfo?.amount
                val goldAmount = userInfo?.gold
                if (flowType == 0) {//收益明细
                    it.findViewById<LinearLayout>(R.id.ll_empty_income).visibility = View.VISIBLE
                    if(userInfo != null && incomeAmount!=null){
                        val balanceTv = it.findViewById<LinearLayout>(R.id.ll_empty_income).findViewById<TextView>(R.id.tv_amount)
                        // Uses the raw Double string here rather than formatDoubleTrimmed, so 5.0
                        // is shown as "5.0", which can differ from the header text.
                        balanceTv.text = incomeAmount.toString()
                        if(incomeAmount>0){
                            it.findViewById<LinearLayout>(R.id.ll_empty_income).findViewById<RelativeLayout>(R.id.toWithdraw).setOnClickListener {
                                val context: Context = activity!!
                                if (System.currentTimeMillis() - lastClickTime >= 800) {
                                    val intent = Intent(context, RebateWithdrawActivity::class.java)
                                    if (context !is Activity) {
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    }
                                    context.startActivity(intent)
                                    lastClickTime = System.currentTimeMillis()
                                }
                            }
                        }else{
                            it.findViewById<LinearLayout>(R.id.ll_empty_income).findViewById<ImageView>(R.id.iv_withdraw).apply {
                                isEnabled = false
                            }
                            it.findViewById<LinearLayout>(R.id.ll_empty_income).findViewById<RelativeLayout>(R.id.toWithdraw).apply {
                                isEnabled = false
                            }
                        }
                    }
                }else {
                    it.findViewById<LinearLayout>(R.id.ll_empty_gold).visibility = View.VISIBLE//金币明细
                    if(userInfo != null && goldAmount!=null){
                        val goldTv = it.findViewById<LinearLayout>(R.id.ll_empty_gold).findViewById<TextView>(R.id.tv_gold)
                        goldTv.text = goldAmount.toInt().toString()
                    }
                    // In the gold case, an empty result also gives the adapter a footer view.
                    val emptyFooterView = layoutInflater.inflate(R.layout.layout_flow_footerview, null)
                    flowRecordAdapter?.setFooterView(emptyFooterView)
                }
            }

        }else{
            // For a non-empty result, the empty layout is hidden and the adapter's rows are
            // replaced wholesale rather than appended.
            requireView().findViewById<LinearLayout>(R.id.ll_empty_layout)?.let {
                it.visibility = View.GONE
            }
            flowRecordAdapter?.clear()
            flowRecordAdapter?.addMoreDatas(datas)
        }
    }

    /**
     * msg and code are not used. Cached records whose Type equals flowType are shown instead, and
     * an empty cache ends in the empty layout through getRecordSuccess.
     */
    override fun getRecordFail(msg: String, code: String) {
        if (!isAdded || activity == null) {
            return
        }
        val daoSession = DatabaseManager.getSession()!!
        val list = daoSession.flowRecordDao.queryBuilder().where(FlowRecordDao.Properties.Type.eq(flowType))
            .list()
        getRecordSuccess(list)
    }

    /**
     * Required by BaseTabFragment; this tab does no work on window pause or on full-screen
     * changes.
     */
    override fun windowPause() {
    }

    override fun showFullScreen(fullScreen: Boolean) {
    }
}
