/*
 * Event carrying a list of banner inner items to whoever handles it.
 */
package com.torromex.rx.event

import com.torromex.db.bean.BannerDataBean

class BroadcastDataEvent(val datas: List<BannerDataBean.InnerBean>)
