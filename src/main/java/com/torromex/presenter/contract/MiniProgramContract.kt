/*
 * Declares a presenter that loads mini-program info by invite code and a view showing a possibly
 * null MiniProgramInfo or a failure.
 */
package com.torromex.presenter.contract

import com.torromex.data.MiniProgramInfo

class MiniProgramContract {

    interface View {
        fun showFail(status: String, msg: String)
        fun showProgramInfo(data: MiniProgramInfo?)
    }

    interface Presenter {
        fun loadMiniProgram(inviteCode: String)

    }

}
