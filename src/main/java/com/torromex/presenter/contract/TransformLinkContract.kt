package com.torromex.presenter.contract

import com.torromex.data.TbkForward

class TransformLinkContract {
    interface Presenter {
        fun transformLink(originalLink: String)
    }

    interface View {
        /**
         * taobaoInfo may be null, so a result can arrive without product data.
         */
        fun showTransformResult(code: String, msg: String, taobaoInfo: TbkForward?)
        fun showLinkError(code: String, msg: String)
    }
}
