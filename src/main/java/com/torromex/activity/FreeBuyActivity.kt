/*
 * Hosts one fragment in freeBuyContent, with a back button that closes the screen.
 */
package com.torromex.activity

import android.os.Bundle
import android.view.View
import com.torromex.R
import com.torromex.activity.base.BaseActivity
import com.torromex.fragment.TabFreebuyFragment

/**
 * 0元购: shows the welfare-buy list (TabFreebuyFragment, request type 0 with the join-group row).
 */
class FreeBuyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_buy)
        findViewById<View>(R.id.freeBuyBack)?.setOnClickListener { finish() }
        // Runs only on a fresh start, because after a recreation the fragment manager restores the
        // fragment itself; replacing it again would build a second instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.freeBuyContent, TabFreebuyFragment.newInstance(0)).commit()
        }
    }
}
