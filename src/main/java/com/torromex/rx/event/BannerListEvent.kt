/*
 * Carries a list of banner entries to RxBus subscribers that want banners.
 */
package com.torromex.rx.event

import com.torromex.db.bean.BannerDataBean

class BannerListEvent {

    var banners: List<BannerDataBean.InnerBean>

    constructor(banners: List<BannerDataBean.InnerBean>) {
        this.banners = banners
    }


}
