package com.torromex.presenter.contract

import com.torromex.presenter.InvitationCodePresenter

class InvitationCodeContract {

    interface View {

        /**
         * Both methods take status, code and msg as Strings, so argument order is unchecked.
         */
        fun showInviterError(status: String, code: String, msg: String)
        fun showInviter(status: String, code: String, msg: String)

    }

    interface Presenter {

        /**
         * back defaults to null.
         */
        fun getInviterInfo(inviterCode: String, back: InvitationCodePresenter.InfoBack? = null)

        fun submitInvitationCode(path: String)

    }

}
