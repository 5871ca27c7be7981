/*
 * A presenter fetches a QR code by type. Its view receives the code's url string, or a failure
 * code and message.
 */
package com.torromex.presenter.contract

class WxQrcodeContract {
    interface Presenter {
        fun getWxQrcode(type: Int)
    }

    interface View {
        fun showQrcode(wxCodeUrl: String)
        fun showQrcodeError(code: String, msg: String)
    }
}
