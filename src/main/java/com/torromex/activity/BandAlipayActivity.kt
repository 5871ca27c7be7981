/*
 * Lets the user bind or change an Alipay account by entering a name and an account, then returns
 * both to the calling screen. An int extra under operateKey picks the mode, which sets the button
 * and toolbar titles and the success toast. Text watchers on both fields enable the submit button
 * only when each field has text. On click the account must pass the phone or email check before
 * BandAlipayPresenter is asked to bind it. The presenter then calls showBindAlipaySuccess or
 * showBindAlipayFail, and either one re-enables the button.
 */
package com.torromex.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MenuItem

import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.ext.isValidEmail
import com.torromex.ext.isValidPhoneNumber
import com.torromex.ext.showToastWithLayout
import com.torromex.presenter.BandAlipayPresenter
import com.torromex.presenter.contract.WithdrawContract
import com.torromex.utils.NavBarUtils

import kotlinx.android.synthetic.main.activity_band_alipay.*

class BandAlipayActivity : BaseActivity(), WithdrawContract.BandAlipayView {

    // Extra key and mode values that callers put in the launching intent; bindMode 0 is also the
    // default when no extras are sent.
    companion object {
        var operateKey = "operate"
        var modifyMode = 1
        var bindMode = 0
    }

    private var operateType = 0
    private var presenter: BandAlipayPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_band_alipay)
        toolbarBandAlipay.title = ""
        setSupportActionBar(toolbarBandAlipay)
        presenter = BandAlipayPresenter(this)
        bindClickListeners()
        intent?.extras?.let {
            operateType = it.getInt(operateKey)
            // Any non-zero operateType, such as modifyMode 1, picks the modify title; 0 picks the
            // bind title.
            val title = if (operateType != 0) "修改支付宝" else "绑定支付宝"
            toBand.text = title
            tv_title.text = title
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun bindClickListeners() {
        toBand.setOnClickListener {
            // The format check runs only here, on click, while the watchers below check only that
            // the fields are not empty.
            if (!isAlipayAccountValid()) {
                this.showToastWithLayout("支付宝账号为手机号或邮箱")
                return@setOnClickListener
            }
            // Disabled until a presenter callback re-enables it, so repeated taps cannot send
            // duplicate bind requests.
            toBand.isEnabled = false
            val name = userName.text.toString()
            val acount = alipayAcount.text.toString()
            // The presenter takes the account first and the name second, the reverse of the field
            // order above.
            presenter?.bindAlipayAccount(acount, name)
        }

        userName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitEnabled()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }
        })

        alipayAcount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitEnabled()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }
        })
    }

    private fun updateSubmitEnabled() {
        // Example: a name with an empty account gives false, so the button stays disabled.
        toBand.isEnabled = userName.text.toString().isNotEmpty() &&
                alipayAcount.text.toString().isNotEmpty()
    }

    private fun isAlipayAccountValid(): Boolean {
        val account = alipayAcount.text.toString()
        return isValidPhoneNumber(account) || isValidEmail(account)
    }

    override fun showBindAlipaySuccess(acount: String, name: String) {
        // If the activity is no longer alive, nothing is shown and no result is set.
        if (!NavBarUtils.isActivityAlive(this)) return

        this.showToastWithLayout(if (operateType == bindMode) "支付宝绑定成功" else "支付宝修改成功", gravity = Gravity.CENTER)
        toBand.isEnabled = true
        val intent = Intent()
        val bundle = Bundle().apply {
            putString(RebateWithdrawActivity.getAlipayUserNameKey(), name)
            putString(RebateWithdrawActivity.getAlipayAccountKey(), acount)
        }
        intent.putExtras(bundle)
        // Returns result code 200 with the name and account under RebateWithdrawActivity's keys,
        // then closes.
        setResult(200, intent)
        finish()
    }

    override fun showBindAlipayFail(status: String, msg: String) {
        toBand.isEnabled = true
        this.showToastWithLayout("绑定失败：${msg}")
    }
}
