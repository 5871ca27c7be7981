package com.torromex.widget.tkl

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.torromex.R

/**
 * While a copied coupon code is being looked up (LOADING) it shows a spinner; when the lookup
 * failed (RETRY) it says so and shows the copied text, so the user can copy it again later.
 */
class TklCheckDiscountDialog(val activity: Activity) : AppCompatDialog(activity, R.style.dialogZoom) {

    companion object {
        const val LOADING = 0
        const val RETRY = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tkl_check_discount)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.confirm)?.setOnClickListener { dismiss() }
    }

    fun show(type: Int, content: String = "") {
        show()
        val loading = type == LOADING
        findViewById<ProgressBar>(R.id.loading)?.visibility = if (loading) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.confirm)?.visibility = if (loading) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tipText)?.text = if (loading) "正在查询优惠…" else "商品优惠查询失败，请稍后重试"
        findViewById<TextView>(R.id.searchContent)?.apply {
            text = content
            visibility = if (loading || content.isEmpty()) View.GONE else View.VISIBLE
        }
        setCancelable(!loading)
    }
}
