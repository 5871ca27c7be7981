package com.torromex.presenter.contract

import com.torromex.presenter.InvitationCodePresenter

class InvitationCodeContract {

    interface View {

        /**
         * Both methods take only Strings, so argument order is unchecked.
         */
        fun showInviterError(type: String, status: String, msg: String)
        fun showInviter(type: String, name: String, photo: String)

    }

    interface Presenter {

        /**
         * infoBack defaults to null.
         */
        fun getInviterInfo(code: String, infoBack: InvitationCodePresenter.InfoBack? = null)

        fun submitInvitationCode(code: String)

    }

}
