/*
 * Receives the result of the master-materials request for HomeRebateFirstPage. On success the
 * page's materials section is filled on the UI thread. On failure the mMaterialsBox container is
 * hidden. Both paths post a HomeMaterialsLoadedEvent on RxBus after a 150 delay, so subscribers
 * are notified either way.
 */
package com.torromex.widget.browser

import android.view.View
import android.widget.LinearLayout
import com.torromex.R
import com.torromex.data.MasterMaterials
import com.torromex.presenter.contract.ProductContract
import com.torromex.rx.RxBus
import com.torromex.rx.event.HomeMaterialsLoadedEvent
import com.torromex.utils.NavBarUtils
import org.jetbrains.anko.runOnUiThread

class MasterMaterialsListenerImpl constructor(private val page: HomeRebateFirstPage) : ProductContract.MasterMaterialsListener {
    override fun getTbkMasterMaterialsSuccess(datas: MutableList<MasterMaterials>) {
        //控制前备组件生命周期问题
        if (!NavBarUtils.isActivityAlive(page.context)) return
        // Anko's runOnUiThread moves paddingMaterials and the event post onto the main thread
        // before any views are touched.
        page.context.runOnUiThread {
            page.paddingMaterials(datas)
            RxBus.postDelayed(HomeMaterialsLoadedEvent(), 150)
        }
    }

    override fun getTbkMasterMaterialsFail(msg: String, code: String) {
        //控制前备组件生命周期问题
        if (!NavBarUtils.isActivityAlive(page.context)) return
        val box = page.findViewById<LinearLayout>(R.id.mMaterialsBox)
        box.visibility = View.GONE
        RxBus.postDelayed(HomeMaterialsLoadedEvent(), 150)
    }
}
