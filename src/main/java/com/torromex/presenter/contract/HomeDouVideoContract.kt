package com.torromex.presenter.contract

import com.torromex.data.DouHuoData
import com.torromex.data.TbkForward

class HomeDouVideoContract {

    interface View {

        fun getDatasFail(status: String,msg: String)

        fun getDatasSuc(data: DouHuoData)

    }

    interface Presenter {

        /**
         * forward may be null; dyId is a Long while adzoneId is an Int.
         */
        fun loadHomeDouVideo(forward: TbkForward?,dyId: Long,adzoneId: Int)

    }

}
