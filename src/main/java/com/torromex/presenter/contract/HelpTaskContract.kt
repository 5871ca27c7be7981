package com.torromex.presenter.contract

import android.app.Activity
import com.torromex.db.bean.UserInfo

class HelpTaskContract {

    interface View {

        fun showFail(status: String, msg: String)

        fun showMessage(text: String)
    }

    interface Presenter {

        /**
         * id is a Long here, while submitInvitationCode takes a String code.
         */
        fun submitHelpTask(act: Activity, mUser: UserInfo, id: Long)

    }

}
