/*
 * Opens TbSubjectActivity for a channel tile on the home page, building a MasterMaterials from the
 * banner item's n and its l converted with toInt, then logs a GA event tagged with n.
 */
package com.torromex.widget.browser

import android.app.Activity
import android.view.View
import com.torromex.analytics.GaManager
import com.torromex.data.MasterMaterials
import com.torromex.db.bean.BannerDataBean
import com.torromex.ui.tbk.subject.TbSubjectActivity

internal class RebateModeClickListener constructor(private val data: BannerDataBean.InnerBean, private val page: HomeRebateFirstPage) : View.OnClickListener {
    override fun onClick(v: View?) {
        TbSubjectActivity.launch(this.page.context as Activity, MasterMaterials(data.n, data.l.toInt()))
        GaManager.sendEvent("首页", "点击三个大频道模块", data.n)
    }


}
