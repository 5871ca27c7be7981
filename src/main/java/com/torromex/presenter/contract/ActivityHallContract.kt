/*
 * Declares a view that gets ActivityHallBean lists or a status-and-message failure, and a
 * presenter whose load takes no arguments.
 */
package com.torromex.presenter.contract

import com.torromex.db.bean.ActivityHallBean

class ActivityHallContract {
    interface View {
        fun showActivityHalls(list: List<ActivityHallBean>)

        fun showFail(status: String, msg: String)
    }

    interface Presenter {
        fun load()
    }
}
