/*
 * Pairs a view showing a possibly null Act100DetailData or a status-and-message failure with a
 * presenter started per ACT_TASK value.
 */
package com.torromex.presenter.contract

import com.torromex.data.Act100DetailData
import com.torromex.manager.Act100Manager

class Act100Contract{

    interface View {

        fun showDetail(data: Act100DetailData?)

       fun showFail(status: String, msg: String)
    }


    interface Presenter {
        fun startTask(task: Act100Manager.ACT_TASK)
    }

}
