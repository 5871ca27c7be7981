/*
 * Forwards a click on one materials row to the adapter's onItemClick, passing the MasterMaterials
 * bound when the listener was created.
 */
package com.torromex.widget.browser

import android.view.View
import com.torromex.data.MasterMaterials

internal class MaterialsAdapterOnClickListener constructor(private val adapter: HomeRebateFirstPage.MaterialsAdapter, private val data: MasterMaterials) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onItemClick(data)
    }

}
