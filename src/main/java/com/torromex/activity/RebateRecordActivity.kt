package com.torromex.activity

import android.os.Bundle
import android.view.View
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.fragment.TabRebateFragment

/**
 * 收益明细: shows one TabRebateFragment. The "page" extra is its tab type (0 this month's
 * estimate, -1 last month's, 1 settled).
 */
class RebateRecordActivity : BaseActivity() {

    companion object {
        const val defaultFrom = "default"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rebate_record)
        findViewById<View>(R.id.rebateRecordBack)?.setOnClickListener { finish() }
        if (savedInstanceState == null) {
            val fragment = TabRebateFragment().newInstance(intent.getIntExtra("page", 0), defaultFrom)
            // The fragment loads once it is shown to the user, as a pager would tell it.
            fragment.userVisibleHint = true
            supportFragmentManager.beginTransaction().replace(R.id.rebateRecordContent, fragment).commit()
        }
    }
}
