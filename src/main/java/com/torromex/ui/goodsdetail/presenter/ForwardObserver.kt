/*
 * Observer whose success and error handlers both do nothing with the response.
 */
package com.torromex.ui.goodsdetail.presenter

import com.torromex.net.CommonObserver

class ForwardObserver(type: Int) : CommonObserver(type) {
    override fun onError(status: String, msg: String) {
    }

    override fun onSuccess(retString: String) {
    }

}
