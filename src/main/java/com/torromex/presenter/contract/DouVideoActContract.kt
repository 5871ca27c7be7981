/*
 * Declares a presenter that loads Dou videos by type, page, category, anchor item, last date and
 * count, and plays a single TbkForward. Its view keeps load failures, play errors, video lists and
 * plain messages in separate hooks.
 */
package com.torromex.presenter.contract

import com.torromex.data.TbkForward

class DouVideoActContract {

    interface View {

        fun showFail(status: String, msg: String)

        fun showPlayError(status: String, msg: String)

        fun showVideos(videos: List<TbkForward>)

        fun showMessage(msg: String)


    }

    interface Presenter {

        /**
         * lastDate is a Long while page, categoryId and count are Ints.
         */
        fun loadDouVideo(type:String,page: Int,categoryId: Int,data: TbkForward,lastDate:Long,count:Int)

        fun playVideo(tbkForward: TbkForward)

    }

}
