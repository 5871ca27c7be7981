package com.torromex.presenter.contract

import com.torromex.data.TbkForward

class TransformLinkContract {
    interface Presenter {
        fun transformLink(originalLink: String)
    }

    interface View {
        /**
         * forward may be null, so a result can arrive without product data.
         */
        fun showTransformResult(transformedLink: String, status: String, forward: TbkForward?)
        fun showLinkError(code: String, msg: String)
    }
}
