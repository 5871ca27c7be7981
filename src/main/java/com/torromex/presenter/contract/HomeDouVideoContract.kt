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
         * forward may be null; lastDate is a Long while count is an Int.
         */
        fun loadHomeDouVideo(forward: TbkForward?,lastDate: Long,count: Int)

    }

}
