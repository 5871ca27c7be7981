/*
 * Holds the state of a share-and-invite cash activity in one process-wide object and wraps its
 * signed network calls. doTask uploads a task action and copies the returned award money, activity
 * status, cash status, invited count and activity id into the object's fields. The getters and
 * createShortUrl then read those fields, and createShortUrl needs a share invite id that only a
 * successful doTask sets. Per-user flags and the group-share counter live in AppPrefs under keys
 * made of the user id plus a fixed suffix. The invite messages and helper pairs are built from a
 * mock-user asset that is parsed once and then cached.
 */
package com.torromex.manager

import com.torromex.ext.getAppVersionCode
import com.torromex.ext.getAppVersionName
import com.torromex.ext.getUserInfo
import android.app.Activity
import com.google.gson.reflect.TypeToken
import com.torromex.logging.LogUtils
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.biz.data.OnResultListener
import com.torromex.biz.data.TbkHttpClient
import com.torromex.data.Act100DetailData
import com.torromex.data.Act100ShareInfo
import com.torromex.data.Act100SimulatePeopleData
import com.torromex.data.Act100_Helper_HelperData
import com.torromex.ext.fromHtmlCompat
import com.torromex.ext.subtractPrice
import com.torromex.ext.buildSignedRequest
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.rx.RxBus
import com.torromex.rx.event.RemoveEvent
import com.torromex.ui.act100.SponsorActivity
import com.torromex.widget.dialog.CommentCopyStr2WxDialog
import org.json.JSONObject

/**
 * reset returns only the in-memory task fields to their defaults; inviteId, shareInviteId, the
 * cached link, activityStatus and the AppPrefs labels are left as they are.
 */
object Act100Manager {
    private var showKey = "act100_show"
    private var sponsorShowKey = "act100_sponsor_show"
    private var shareGroupNumKey = "act100_share_group_num"
    private var shareNotPassKey = "act100_share_not_pass"
    private var speedWithdrawKey = "act100_speed_withdraw_first"
    private val TAG = javaClass.name
    /**
     * The setter gets a different JVM name so that it does not clash with setActive below, which
     * has the same JVM signature.
     */
    @set:JvmName("isActiveValue")
    var isActive = false

    fun setActive(value: Boolean) {
        isActive = value
    }
    var isCashWithdrawn = false// 是否已经提现
    var invitedCount = 0//邀请前几个，当大于0时出现状态：你已经邀请了XXX个好友
    private var creatingUrl = false // 创建下载地址中
    private var taskRunning = false // 任务请求中
    /**
     * The getter gets a different JVM name so that it does not clash with the explicit
     * getAwardMoney function.
     */
    @get:JvmName("awardMoneyValue")
    var awardMoney = "0.00"

    fun getAwardMoney() = awardMoney
    private var inviteId = ""
    private var shareInviteId = ""
    private var shortUrl: String = ""
    private var shortUrlInviteId = ""
    private var mockPeople = listOf<Act100SimulatePeopleData>()
    /**
     * Starts at 1, so isActivityOpen reports open until a doTask response sets another value.
     */
    private var activityStatus: Int = 1

    /**
     * taskId is sent as ActionId; only HELP also sends a numeric InviteId.
     */
    enum class ACT_TASK(val taskId: Int) {
        OPEN_ERDPACKE(1), FIRST_SHARE(2), SHARE_GROUP(3), HELP(4), WITHDRAW(5), ACT_FINISH(6)
    }

    fun reset() {
        isActive = false
        awardMoney = "0.00"
        isCashWithdrawn = false
        invitedCount = 0
        creatingUrl = false
        taskRunning = false
    }

    fun isActShown(): Boolean {
        // With no login token this returns true without reading any label.
        return if (AppPrefs.loginToken.isNotEmpty())
            AppPrefs.isLabelTrue(getUserId() + showKey)
        else true
    }

    fun markActShown() {
        // Clearing the per-user label makes isActShown return false afterwards for a logged-in
        // user.
        AppPrefs.setLabelFalse(getUserId() + showKey)
    }

    fun isSponsorShown(): Boolean {
        return AppPrefs.isLabelTrue(getUserId() + sponsorShowKey)
    }

    fun markSponsorShown() {
        AppPrefs.setLabelFalse(getUserId() + sponsorShowKey)
    }

    fun shouldShowShareNotPass(): Boolean {
        return !AppPrefs.isLabelTrue(getUserId() + shareNotPassKey)
    }

    fun markShareNotPassShown() {
        AppPrefs.setLabelFalse(getUserId() + shareNotPassKey)
    }

    fun getInviteIdAsInt(): Int {
        // An empty or non-numeric id gives 0, for example "abc" gives 0 and "42" gives 42.
        return inviteId.toIntOrNull() ?: 0
    }

    fun setInviteId(string: String) {
        Act100Manager.inviteId = string
    }

    private fun setShareInviteId(string: String) {
        Act100Manager.shareInviteId = string
    }

    fun getShareInviteId(): String {
        return shareInviteId
    }

    fun getShareWxGroupNum(): Int {
        val num = AppPrefs.getLabelInt(getUserId() + shareGroupNumKey, 0)
        LogUtils.log(this, TAG, "getShareWxGroupNum:$num")
        return num
    }

    fun incrementShareWxGroupNum(): Int {
        // Read, increment and write back, returning the new value: a stored 2 becomes 3.
        var num = getShareWxGroupNum()
        num++
        AppPrefs.setLabelInt(getUserId() + shareGroupNumKey, num)
        return num
    }

    private fun clearShareWxGroupNum() {
        AppPrefs.setLabelInt(getUserId() + shareGroupNumKey, 0)
    }

    fun isActivityOpen(): Boolean {
        return activityStatus == 1
    }

    fun hasSpeedWithdrawFirst(): Boolean {
        return AppPrefs
            .isLabelTrue(getUserId() + speedWithdrawKey)
    }

    fun markSpeedWithdrawFirst() {
        AppPrefs.setLabelFalse(getUserId() + speedWithdrawKey)
    }

    fun getFormattedAward(): String {
        // subtractPrice takes the award money away from 100 to give the amount still missing.
        return "100".subtractPrice(awardMoney)
    }

    fun postShareStatusEvent(status: Boolean = true) {
        RxBus.post(RemoveEvent(status))
    }


    interface CreateShortUrlCBK {
        fun createSuc(url: String)
        fun createFaild(msg: String)
    }

    fun createShortUrl(cbk: CreateShortUrlCBK) {
        // The cached text is reused only when it is non-empty and was built for the current share
        // invite id; otherwise a new link is requested.
        if (shortUrl.isEmpty() || shortUrlInviteId != getShareInviteId()) {
            creatingUrl = true
            // The id is captured before the request, so the cache key matches the id the link was
            // built with even if shareInviteId changes while the request is open.
            val requestInviteId = getShareInviteId()
            val oriUrl =
                "http://h5.promo.example/activity/boost.html?package=" + SharkApp.instance.packageName + "&v=" + SharkApp.instance.getAppVersionName() + "&qid=" + SharkApp.instance.getAppVersionCode() + "&InviteId=" + requestInviteId
            TbkHttpClient.requestSignedUrl(oriUrl, object : OnResultListener<String> {
                override fun onResult(result: String) {
                    creatingUrl = false
                    val shortUrlStr =
                        "帮我点下助力，你也能获得百元提现资格\n$result"
                    // The cache holds the whole share text with the link, so a cache hit hands
                    // back the same text.
                    shortUrl = shortUrlStr
                    shortUrlInviteId = requestInviteId
                    cbk.createSuc(shortUrlStr)
                }

                override fun onError(status: String, msg: String) {
                    // On error the cache is left unchanged, so the next call requests the link
                    // again.
                    creatingUrl = false
                    cbk.createFaild(msg)
                }
            })
        } else {
            cbk.createSuc(shortUrl)
        }
        // On a fresh request this may still log the previous value if the callback has not run
        // yet.
        LogUtils.log(this, TAG, "getShortUrl:$shortUrl")
    }

    /**
     * 显示成功复制分享口令后的提示
     */
    fun showCopyShareCodeDialog(act: Activity, url: String) {
        val dialog = CommentCopyStr2WxDialog(act, "分享口令已复制", true, object : CommentCopyStr2WxDialog.ClickWxCbk {
            override fun click2Wx() {
                // The WeChat button only marks SponsorActivity for a refresh.
                SponsorActivity.setPendingRefresh(true)
            }
        }).apply {
            show(url)
            // The copied text is also saved through setTbCode.
            AppPrefs.setTbCode(url)
            setDesc(
                "去微信粘贴给好友<font color='#F70212'>领现金</font>".fromHtmlCompat()
            )
        }
    }

    private fun getUserId(): String {
        // Without user info the id is empty, so the preference keys become the bare suffixes.
        return getUserInfo()?.userID ?: ""
    }

    interface CompleteAct100Task {
        fun taskSuc(data: Act100DetailData)
        fun taskFail(status: String, msg: String)
    }

    // 完成双百元任务
    fun doTask(task: ACT_TASK, cbk: CompleteAct100Task? = null) {
        // Only one task request runs at a time; a second call fails at once with status "-1" and
        // sends nothing.
        if (taskRunning) {
            cbk?.taskFail("-1", "is requesting")
            return
        }
        taskRunning = true
        val taskId = task.taskId
        // HELP sends the inviter id as an int, with 0 when it is unset; every other task sends an
        // empty string.
        val inviterId: Any = if (task == ACT_TASK.HELP) {
            getInviteIdAsInt()
        } else ""
        val params = JSONObject()
        params.put("ActionId", taskId)
        params.put("InviteId", inviterId)
        val signedRequest = "https://app.promo.example/plus/activity/uploadInviteAction".buildSignedRequest(params)
        // The parts of the signed request are passed in the order this ApiRepository method takes
        // them: second, third, first. fetchInviteInfo uses a different order.
        ApiRepository().uploadInviteAction(
            signedRequest.second, signedRequest.third, signedRequest.first,
            object : CommonObserver(CommonObserver.defaultMode()) {
                override fun onSuccess(retString: String) {
                    LogUtils.log(this, TAG, "doTask:suc==>$retString")
                    // The flag is cleared before parsing, so a parse failure cannot leave later
                    // tasks blocked.
                    taskRunning = false
                    try {
                        val data = GsonHolder.gson?.fromJson(retString, Act100DetailData::class.java)
                        if (data != null) {
                            awardMoney = data.awardMoney
                            activityStatus = data.activityStatus
                            // An open activity, with status 1, resets the group-share counter to
                            // 0.
                            if (activityStatus == 1) clearShareWxGroupNum()
                            // Only cashStatus 2 sets this flag; no response clears it, only reset
                            // does.
                            if (data.cashStatus == 2) isCashWithdrawn = true
                            invitedCount = data.invitedCount
                            // A new activity id becomes the share invite id, which makes the next
                            // createShortUrl request a new link.
                            setShareInviteId(data.activityId.toString())
                            cbk?.taskSuc(data)
                        } else {
                            cbk?.taskFail("-1", "data is null")
                        }
                    } catch (e: Exception) {
                        cbk?.taskFail("-1", e.toString())
                    }
                }

                override fun onError(status: String, msg: String) {
                    // taskFail runs while taskRunning is still true, so a retry started inside
                    // that callback is rejected.
                    cbk?.taskFail(status, msg)
                    LogUtils.log(this, TAG, "doTask:error==>$status==$msg")
                    taskRunning = false
                }

            })
    }

    interface InviteInfoCBK {
        fun info(data: Act100ShareInfo)
        fun error(code: String)
    }

    // 获取邀请 信息
    fun fetchInviteInfo(cbk: InviteInfoCBK) {
        val params = JSONObject()
        // Uses the same int conversion as doTask, so an unset invite id is sent as 0.
        params.put("InviteId", getInviteIdAsInt())
        val signedRequest =
            "https://app.promo.example/plus/activity/SharerInfo".buildSignedRequest(
                params
            )
        ApiRepository().getSharerInfo(
            signedRequest.first, signedRequest.second, signedRequest.third,
            object : CommonObserver(CommonObserver.defaultMode()) {
                override fun onSuccess(retString: String) {
                    val data = GsonHolder.gson?.fromJson(retString, Act100ShareInfo::class.java)
                    LogUtils.log(this, TAG, "getInviteInfo:suc->$retString")
                    if (data != null) {
                        cbk.info(data)
                    } else {
                        // The text "data is null" is passed in place of a status code.
                        cbk.error("data is null")
                    }
                }

                override fun onError(status: String, msg: String) {
                    // Only the status reaches the callback; the message is only logged.
                    cbk.error(status)
                    LogUtils.log(this, TAG, "getInviteInfo:err->$status====$msg")
                }
            })
    }

    fun getActivityStatusCode(): Int {
        return activityStatus
    }

    fun buildFakeInviteMessages(): MutableList<String> {
        val inviteMessages = mutableListOf<String>()
        val people = getMockJsonData()
        // Uses the first 100 mock people when no friend has been invited yet, otherwise the first
        // 200.
        val peopleSub = if (invitedCount == 0) {
            people.subList(0, 100)
        } else {
            people.subList(0, 200)
        }
        val size = peopleSub.size
        if (size > 0) {
            for (m in peopleSub) {
                // With a non-zero count, a line reporting the user's own count goes in whenever
                // the list size is even. The first pass sees size 0 and adds one, the mock line
                // makes the size 2, and so the two alternate, giving 400 lines for 200 people.
                if (inviteMessages.size % 2 == 0 && invitedCount != 0)
                    inviteMessages.add("你已经邀请了${invitedCount}个好友")
                inviteMessages.add(m.nickName + "已经邀请了" + m.count + "个好友")
            }
        }
        inviteMessages.shuffle()
        return inviteMessages
    }

    fun buildHelperList(): MutableList<Act100_Helper_HelperData> {
        val result = mutableListOf<Act100_Helper_HelperData>()
        val people = getMockJsonData()
        // Pairs neighbouring entries: i = 1 pairs people[1] with people[0], and so on up to
        // people[199] with people[198], giving 100 pairs.
        for (i in 1..200 step 2) {
            result.add(Act100_Helper_HelperData(people[i], people[i - 1]))
        }
        result.shuffle()
        return result
    }

    /**
     * 获取模拟数据
     */
    private fun getMockJsonData(): List<Act100SimulatePeopleData> {
        // The asset is read and parsed only on the first call; later calls reuse the cached list.
        if (mockPeople.isEmpty()) {
            val str =SharkApp.instance.assets.open("MockUsers.json").bufferedReader().use {
                it.readText()
            }
            mockPeople = GsonHolder.gson?.fromJson<List<Act100SimulatePeopleData>>(
                str,
                object : TypeToken<List<Act100SimulatePeopleData>>() {}.type
            ) as List<Act100SimulatePeopleData>
        }
        LogUtils.log(this, TAG, "getMockJsonData:条数" + mockPeople.size)
        return mockPeople
    }

}
