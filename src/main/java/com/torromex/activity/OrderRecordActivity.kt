package com.torromex.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.data.OrderTab
import com.torromex.fragment.TabOrderFragment

/**
 * 订单记录: shows one TabOrderFragment. KEY_ORDER_ENTER_TYPE (0 or 1, the "Deeps" of a push) is the
 * fragment's tab type, and KEY_ORSER_TYPE is the order filter it starts with. The fragment hands
 * back the per-status totals of each response through setTabs.
 */
class OrderRecordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_record)
        findViewById<View>(R.id.orderRecordBack)?.setOnClickListener { finish() }
        if (savedInstanceState == null) {
            val fragment = TabOrderFragment().newInstance(intent.getIntExtra("KEY_ORDER_ENTER_TYPE", 0))
            fragment.setDefaultOrderType(intent.getIntExtra("KEY_ORSER_TYPE", 0))
            supportFragmentManager.beginTransaction().replace(R.id.orderRecordContent, fragment).commit()
        }
    }

    /**
     * One cell per tab: the rebate amount above its title.
     */
    fun setTabs(tabs: List<OrderTab>) {
        val box = findViewById<LinearLayout>(R.id.orderRecordTabs) ?: return
        box.removeAllViews()
        for (tab in tabs) {
            val cell = layoutInflater.inflate(R.layout.item_tab_order, box, false)
            cell.findViewById<TextView>(R.id.amount)?.text = tab.rebateAmount
            cell.findViewById<TextView>(R.id.desc)?.text = tab.title
            box.addView(cell)
        }
    }
}
