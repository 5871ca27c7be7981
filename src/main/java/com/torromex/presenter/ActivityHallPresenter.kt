/*
 * Shows the view only the activity halls of ActType.GOLD. They come from the local table when it
 * has rows, and from the server only when it is empty. A successful fetch replaces the table with
 * the full parsed list, all types kept, and then filters that list for the view.
 */
package com.torromex.presenter

import com.torromex.biz.ApiRepository
import com.torromex.data.enums.ActType
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.ActivityHallBean
import com.torromex.ext.buildSignedUrl
import com.torromex.logging.LogUtils
import com.torromex.app.SharkApp
import com.torromex.manager.AppPrefs
import com.calsavik.base.util.TimeManager
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.presenter.contract.ActivityHallContract
import net.wtking.base.db.DaoUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.UUID

class ActivityHallPresenter(private val mView: ActivityHallContract.View? = null) : ActivityHallContract.Presenter {

    /**
     * Example: five stored rows, two of them GOLD, show two entries and send no request. Zero
     * stored rows go to the network branch instead.
     */
    override fun load() {
      val list = DatabaseManager.getSession()!!.activityHallBeanDao.loadAll()
        if (list.size>0){
            mView?.showActivityHalls(list.filter { it.activityType == ActType.GOLD.type })
        }else{
            // The same ts and guid go into the JSON body and into buildSignedUrl, and str is the
            // exact text both signed and sent, so these must change together.
            val ts = TimeManager.getInstance().timestamp().toString()
            val guid = UUID.randomUUID().toString()
            val json = JSONObject()
            json.put("Timestamp",ts.toString())
            json.put("Guid",guid)
            json.put("UserToken",AppPrefs.getLoginToken())
            val str = json.toString()
            val body = RequestBody.create(MediaType.parse("application/json-patch+json"), str)
            val signedUrl =
                buildSignedUrl(SharkApp.context,ts,guid, "https://app.service.example/plus/activity/ActivitiesAlert", str, "POST")

            val repository = ApiRepository()
            repository.getActivitiesAlert(ts, signedUrl, body, object :CommonObserver(CommonObserver.defaultMode()){
                override fun onSuccess(retString: String) {
                    LogUtils.log(this,"activityHall",retString)
                    val listToken = ActivityHallListToken()
                    val activityHalls =
                        GsonHolder.gson?.fromJson<List<ActivityHallBean>>(retString, listToken.getType()) as List<ActivityHallBean>
                    val session = DatabaseManager.getSession()!!
                    if (session.activityHallBeanDao.loadAll().size > 0) {
                        //它把数据库里的这个表中的数据全部给干掉,使其变空表
                        session.activityHallBeanDao.deleteAll()
                    }
                    // Clearing first leaves the table holding only this response; saveList gets
                    // the unfiltered list, so non-GOLD entries are cached too.
                    DaoUtils.saveList(session.activityHallBeanDao, activityHalls)
                    LogUtils.log(this,"activityHall","guolv:"+ activityHalls.filter { it.activityType == ActType.GOLD.type })
                    mView?.showActivityHalls(activityHalls.filter { it.activityType == ActType.GOLD.type})
                }

                // Failures are only logged; the view gets no callback and is left without hall
                // data.
                override fun onError(status: String, msg: String) {
                    LogUtils.log(this,"activityHall","error==="+ status+"-->"+msg)
                }

            })

        }
    }
}
