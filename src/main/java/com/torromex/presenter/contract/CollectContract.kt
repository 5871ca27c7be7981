/*
 * Declares the collect presenter's getDatas and the views it can report to. SaveView holds the
 * shared failure hook, and View, HistoryView and CollectVideoView each add a getDatasSuc typed to
 * their own list: nullable CollectGoodsInfo, nullable TbkForward or non-null TbkForward.
 * CollectDataCbk is a separate success-or-fail callback for TbkForward lists.
 */
package com.torromex.presenter.contract

import com.torromex.data.TbkForward
import com.torromex.db.bean.CollectGoodsInfo
import org.json.JSONArray

class CollectContract {

    interface CollectDataCbk {

        fun onSuccess(data: List<TbkForward>)

        fun onFail(status: String, msg: String)
    }

    interface SaveView{
        fun getDatasFail(status: String, msg: String)
    }

     interface View:SaveView {

        fun getDatasSuc(data: List<CollectGoodsInfo>?)


    }

    interface HistoryView:SaveView {

        fun getDatasSuc(data: List<TbkForward>?)

    }

    interface CollectVideoView:SaveView {

        fun getDatasSuc(data: List<TbkForward>)
    }

    interface Presenter {

        /**
         * Only jsonArray and uid are required; callback defaults to null, video to false,
         * keyword to empty.
         */
        fun getDatas(jsonArray: JSONArray,uid: Long,callback: CollectDataCbk? = null,video:Boolean = false,keyword: String = "")

    }

}
