/*
 * Shows the withdrawal records for one cash type, taken from the "withdrawType" extra and
 * defaulting to 1. initView fills the list from the local database first, then sends a request
 * through the presenter; showRecordList, part of the view contract, replaces the list and switches
 * between the list and the empty view. Tapping a record with status 2 or 5 opens a result dialog
 * whose appeal action starts WxQrcodeActivity. Back and home both go through exitPage, which may
 * bring BrowserActivity to the top before this screen finishes.
 */
package com.torromex.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.adapter.WithdrawRecordAdapter
import com.torromex.adapter.base.CommonRecyclerAdapter
import com.torromex.analytics.GaManager
import com.torromex.app.SharkApp
import com.torromex.data.enums.WithdrawResult
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.WithdrawRecord
import com.torromex.db.dao.WithdrawRecordDao
import com.torromex.ext.buildSignedUrl
import com.torromex.ext.lastClickTime
import com.torromex.manager.AppPrefs
import com.torromex.presenter.WithdrawRecordPresenter
import com.torromex.presenter.contract.WithdrawRecordContract
import com.torromex.ui.index.BrowserActivity
import com.torromex.widget.WithdrawResultStatusDialog
import com.calsavik.base.util.TimeManager
import kotlinx.android.synthetic.main.activity_withdraw_record.*
import net.wtking.dao.util.DaoUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.UUID

class WithdrawRecordActivity : BaseActivity(), WithdrawRecordContract.View {

  companion object

  private var presenter: WithdrawRecordPresenter? = null
  /**
   * Backing list handed to the adapter; its contents change only through adapter clear and
   * addMoreDatas calls.
   */
  private val records: ArrayList<WithdrawRecord> = arrayListOf()
  private var adapter: WithdrawRecordAdapter? = null
  /**
   * Used both as the CashType filter for the database query and as the cashType sent with the
   * request.
   */
  private var withdrawType = 1

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_withdraw_record)
    findViewById<Toolbar>(R.id.toolbarWithdraw_record).setTitle("")

    setSupportActionBar(findViewById<Toolbar>(R.id.toolbarWithdraw_record))
    val intent = intent
    if (intent != null) {
      val bundle = intent.extras
      // The key check plus the default of 1 means a missing extra leaves the type at 1.
      if (bundle != null && bundle.containsKey("withdrawType")) {
        withdrawType = bundle.getInt("withdrawType", 1)
      }
    }
    if (withdrawType == 1) {
      findViewById<TextView>(R.id.tv_title).text = ""
    } else {
      tv_title.text = ""
    }
    initView()
  }

  private fun initView() {
    // The adapter must exist before showRecordList runs, because that method uses adapter?. and
    // would quietly skip filling a null adapter.
    adapter = WithdrawRecordAdapter(this@WithdrawRecordActivity, records)
    recordList.layoutManager = LinearLayoutManager(this@WithdrawRecordActivity)
    recordList.adapter = adapter
    presenter = WithdrawRecordPresenter(this@WithdrawRecordActivity)
    // session!! throws if the database session has not been opened before this screen starts.
    val withdrawRecordDao: WithdrawRecordDao = DatabaseManager.session!!.withdrawRecordDao
    val query = DaoUtils.queryBuilder(withdrawRecordDao)
            .where(WithdrawRecordDao.Properties.CashType.eq(withdrawType))
            .build()
    val dbDatas = query.list()
    // Cached rows are shown at once, and the request that follows may replace them later.
    showRecordList(dbDatas)
    postCashRequest(withdrawType)
    adapter?.setOnItemClickListener(object : CommonRecyclerAdapter.OnItemClickListener<WithdrawRecord> {
      override fun onItemClick(position: Int, data: WithdrawRecord) {
        val status = data.status
        // Only status 2 or 5 opens the dialog, so taps on any other status do nothing.
        if (status != null && (status == 2 || status == 5)) {
          WithdrawResultStatusDialog(this@WithdrawRecordActivity, toResult(data.status), data.amount.toString()).apply {
            show()
            setOnAppealClick(object : WithdrawResultStatusDialog.AppealCbk {
              override fun onClickAppeal() {
                val context: Context = this@WithdrawRecordActivity
                // ignore repeated clicks within 800 ms
                if (System.currentTimeMillis() - lastClickTime >= 800) {
                  val intent = Intent(context, WxQrcodeActivity::class.java)
                  if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                  }
                  context.startActivity(intent)
                  lastClickTime = System.currentTimeMillis()
                }
              }
            })
          }
        }
      }

      override fun onItemLongClick(position: Int, data: WithdrawRecord) {}
    })
  }


  /**
   * Returns false instead of throwing when startActivity fails, for example when no app can open
   * the URI.
   */
  private fun openUri(url: String): Boolean {
    val intent = Intent()
    intent.data = Uri.parse("$url")
    return try {
      startActivity(intent)
      true
    } catch (e: Exception) {
      false
    }
  }

  /**
   * Statuses other than 2 and 5 map to SUCCESS, including unknown values.
   */
  private fun toResult(status: Int): WithdrawResult = when (status) {
    1 -> WithdrawResult.SUCCESS
    2 -> WithdrawResult.REFUSE
    5 -> WithdrawResult.FAIL
    else -> WithdrawResult.SUCCESS
  }

  /**
   * The same timestamp, guid and body string go both into the signed URL and into the request
   * body, so the URL is built from exactly what is sent.
   */
  private fun postCashRequest(cashType: Int) {
    val timestamp = TimeManager.getInstance().time.toString()
    val guid = UUID.randomUUID().toString()
    val body = JSONObject().apply {
      put("Timestamp", timestamp)
      put("Guid", guid)
      put("UserToken", AppPrefs.instance.loginToken)
    }.toString()
    // The body is sent with the application/json-patch+json media type rather than plain
    // application/json.
    val requestBody = RequestBody.create(MediaType.parse("application/json-patch+json"), body)
    val url = buildSignedUrl(this, timestamp, guid, "https://app.example/User/bill/cash/999999", body)
    presenter?.getWithdrawRecords(cashType, timestamp, url, requestBody)
  }

  /**
   * Each call replaces the whole list by clearing the adapter first, so repeated calls with
   * database and server data do not duplicate rows.
   */
  override fun showRecordList(datas: List<WithdrawRecord>) {
    if (datas.isNotEmpty()) {
      recordList.visibility = View.VISIBLE
      emptyView.visibility = View.GONE
    } else {
      recordList.visibility = View.GONE
      emptyView.visibility = View.VISIBLE
    }
    adapter?.clear()
    adapter?.addMoreDatas(datas)
  }

  override fun showRecordFail(msg: String, code: String) {}

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    // item!! throws if the framework passes null; after the home button runs exitPage, the call
    // still falls through to the superclass result.
    when (item!!.itemId) {
      android.R.id.home -> exitPage()
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onResume() {
    super.onResume()
    GaManager.sendScreenView("")
  }

  override fun onBackPressed() {
    exitPage()
  }

  private fun exitPage() {
    if (SharkApp.instance.shouldReturnToIndex()) {
      // This reassigns the activity's own intent property. CLEAR_TOP together with SINGLE_TOP
      // reuses an existing BrowserActivity instead of stacking a new one.
      intent = Intent(this, BrowserActivity::class.java)
      intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
      startActivity(intent)
    }
    // finish runs whether or not BrowserActivity was started.
    finish()
  }
}
