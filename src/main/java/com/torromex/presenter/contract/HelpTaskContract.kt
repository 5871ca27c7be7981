package com.torromex.presenter.contract

import android.app.Activity
import com.torromex.db.bean.UserInfo

class HelpTaskContract {

    interface View {

        fun showFail(status: String, msg: String)

        fun showMessage(msg: String)
    }

    interface Presenter {

        /**
         * path is a Long here, while submitInvitationCode takes a String path.
         */
        fun submitHelpTask(context: Activity, userInfo: UserInfo, path: Long)

    }

}
