/*
 * A presenter loads banners on demand. Its view receives the BannerDataBean list, or a failure
 * code and message.
 */
package com.torromex.presenter.contract

import com.torromex.db.bean.BannerDataBean

class ScrollBannerContract {
    interface Presenter {
        fun loadBanners()
    }

    interface View {
        fun showBanners(banners: List<BannerDataBean>)
        fun showBannerFail(code: String, msg: String)
    }
}
