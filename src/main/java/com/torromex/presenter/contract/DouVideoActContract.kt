package com.torromex.presenter.contract

import com.torromex.data.TbkForward

class DouVideoActContract {

    interface View {

        fun showFail(status: String, msg: String)

        /**
         * Playback errors come here, separately from load failures in showFail.
         */
        fun showPlayError(status: String, msg: String)

        fun showVideos(videos: List<TbkForward>)

        fun showMessage(msg: String)


    }

    interface Presenter {

        /**
         * dyId is a Long while page, size and adzoneId are Ints.
         */
        fun loadDouVideo(id:String,page: Int,size: Int,tbkForward: TbkForward,dyId:Long,adzoneId:Int)

        fun playVideo(tbkForward: TbkForward)

    }

}
