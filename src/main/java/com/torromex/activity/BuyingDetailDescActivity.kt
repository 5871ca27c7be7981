/*
 * Shows a static description layout with a toolbar, and closes when the toolbar's home item is
 * pressed.
 */
package com.torromex.activity

import android.os.Bundle
import android.view.MenuItem

import com.torromex.R
import com.torromex.activity.base.BaseActivity

import kotlinx.android.synthetic.main.activity_buying_detail_desc.*

class BuyingDetailDescActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buying_detail_desc)
        setSupportActionBar(toolbarBuyingDesc)
    }
    // Only the home item finishes; every item still reaches the superclass.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
