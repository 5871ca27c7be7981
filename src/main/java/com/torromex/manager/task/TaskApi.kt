/*
 * Sends two kinds of signed task requests, a status fetch and a task-completion submit, and
 * applies each reply to local task data. Each request builder returns (timestamp, body, URL). The
 * timestamp and random GUID go into both the JSON body and the signed URL, and the JSON text is
 * the signing digest. Successful replies go to TaskDataManager. Submit results also reach the
 * caller's ITaskResult and the RxBus. Failed calls from either observer go through
 * handleResultCode, which writes an access status code to the first stored task base row, or for
 * "-100" republishes cached data or falls back to the bundled defaultTask.json.
 */
package com.torromex.manager.task

import com.torromex.ext.buildSignedUrl
import com.umeng.commonsdk.UMConfigure
import com.torromex.logging.LogUtils
import com.torromex.app.SharkApp
import com.torromex.biz.ApiRepository
import com.torromex.constant.Enums
import com.torromex.constant.ServerRetCode
import com.torromex.data.TaskCompleteData
import com.torromex.data.TaskStatusData
import com.torromex.db.DatabaseManager
import com.torromex.db.dao.DaoSession
import com.torromex.manager.AppPrefs
import com.torromex.net.CommonObserver
import com.torromex.net.GsonHolder
import com.torromex.rx.RxBus
import com.torromex.rx.event.TaskStateEvent
import com.calsavik.base.util.TimeManager
import net.wtking.dao.util.DaoUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.UUID

@Suppress("unused")
object TaskApi {

    /**
     * Does nothing when no login token is stored, so no status request is ever sent anonymously.
     */
    fun fetchTaskStatus() {
        val token = AppPrefs.instance.loginToken
        if (token.isNullOrEmpty()) return
        val triple = buildStatusRequest()
        val repository = ApiRepository()
        // The triple is not passed in order: the repository gets the timestamp, then the URL, then
        // the body.
        repository.postTaskStatus(triple.first, triple.third, triple.second, TaskStatusObserver(CommonObserver.dtServerType1))
    }

    private fun buildStatusRequest(): Triple<String, RequestBody, String> {
        val body = JSONObject()
        val timestamp = TimeManager.getInstance().timestamp().toString()
        val guid = UUID.randomUUID().toString()
        body.put("Timestamp", timestamp)
        body.put("Guid", guid)
        body.put("UserToken", AppPrefs.instance.loginToken)
        val requestBody = RequestBody.create(MediaType.parse("application/json-patch+json"), body.toString())
        // The digest is the same JSON text that is sent, taken after the last put, so the
        // signature covers exactly the transmitted body.
        val digest = body.toString()
        val url = buildSignedUrl(SharkApp.instance, timestamp, guid, "https://app.taskserver.example/Integral/GetTaskStatus/999999", digest, "POST")
        return Triple(timestamp, requestBody, url)
    }

    /**
     * A blank reply is logged and dropped. A reply with the success code is saved. Any other code
     * is only logged with its value.
     */
    class TaskStatusObserver(who: Int) : CommonObserver(who) {
        override fun onSuccess(retString: String) {
            if (retString.isBlank()) {
                LogUtils.log(this, "")
                return
            }
            val bean = GsonHolder.gson?.fromJson(retString, TaskStatusData::class.java) as TaskStatusData
            when (bean.getCode()) {
                ServerRetCode.RTCODE_SUCCESS -> TaskDataManager.instance.saveTaskStatusData(bean)
                else -> LogUtils.log(this, "" + bean.getCode())
            }
        }

        override fun onError(status: String, msg: String) {
            handleResultCode(status)
        }
    }

    /**
     * Codes arrive as strings and unmatched codes are ignored. For example, "403" becomes the
     * integer 403 and is stored on the first TaskBaseBean row. With no rows, nothing is written.
     */
    private fun handleResultCode(code: String) {
        when (code) {
            "401", "403", "404", "600" -> {
                val statusCode = code.toInt()
                val session = DatabaseManager.session!!
                val list = session.taskBaseBeanDao.loadAll()
                if (list.isEmpty()) return
                list[0].setUserStatusCode(statusCode)
                session.taskBaseBeanDao.update(list[0])
            }
            "-100" -> {
                val session = DatabaseManager.session!!
                val signList = session.taskSignBeanDao.loadAll()
                // The list fetched with true is published as noobStatusList, and the list fetched
                // with false as dayStatusList.
                val signStatus = TaskDataManager.instance.getTaskStatusList(true)
                val regularStatus = TaskDataManager.instance.getTaskStatusList(false)
                val base = TaskDataManager.instance.getTaskBase()
                if (signList == null || signList.isEmpty() || signStatus == null || signStatus.isEmpty() || regularStatus == null || regularStatus.isEmpty() || base == null) {
                    loadDefaultTasks()
                    return
                }
                RxBus.post(
                    TaskStateEvent(
                        isTaskAvailable = true,
                        taskClassType = Enums.TaskClassType.ALL,
                        dayLocation = base.getDayLocation(),
                        signList = signList,
                        dayStatusList = regularStatus,
                        noobStatusList = signStatus,
                        totalGold = base.getTotalScore(),
                        isServerData = false
                    )
                )
            }
        }
    }

    private fun loadDefaultTasks() {
        // The asset is read whole and the reader is closed by use. The parsed data is then saved
        // with the second argument false, unlike a server save.
        val localJson = SharkApp.instance.assets.open("defaultTask.json").bufferedReader().use { it.readText() }
        val data = GsonHolder.gson?.fromJson(localJson, TaskStatusData::class.java) as TaskStatusData
        TaskDataManager.instance.saveTaskStatusData(data, false)
    }

    // ===== 任务提交 =====

    fun submitTask(type: Enums.TaskType, orderNo: String? = null, attachData: String? = null, taskResult: TaskManager.ITaskResult) {
        // Unlike fetchTaskStatus, this does not check for a login token first. The repository
        // again gets the timestamp, URL and body in that order.
        val triple = buildTaskRequest(type, attachData)
        val repository = ApiRepository()
        repository.postTaskComplete(triple.first, triple.third, triple.second, TaskSubmitObserver(type, orderNo, taskResult, CommonObserver.dtServerType1))
    }

    private fun buildTaskRequest(type: Enums.TaskType, attachData: String?): Triple<String, RequestBody, String> {
        val body = JSONObject()
        val timestamp = TimeManager.getInstance().timestamp().toString()
        val guid = UUID.randomUUID().toString()
        // The task type is sent as its numeric id from TaskManager2. The device id and CinstId are
        // added alongside the user token.
        body.put("TaskId", TaskManager2.toTaskId(type))
        body.put("deviceId", UMConfigure.getUMIDString(SharkApp.instance))
        body.put("Timestamp", timestamp)
        body.put("Guid", guid)
        body.put("CinstId", SharkApp.instance.getCinstId())
        body.put("UserToken", AppPrefs.instance.loginToken)
        // AdditionalData is included only when attachData is non-null, so a null value leaves the
        // key out of both the body and the digest.
        attachData?.let { body.put("AdditionalData", it) }
        val requestBody = RequestBody.create(MediaType.parse("application/json-patch+json"), body.toString())
        val digest = body.toString()
        val url = buildSignedUrl(SharkApp.instance, timestamp, guid, "https://app.rebate.example/Integral/999999", digest, "POST")
        return Triple(timestamp, requestBody, url)
    }

    /**
     * submitTask passes its orderNo as additionalData here, and that value ends up in the saved
     * task history.
     */
    class TaskSubmitObserver(
        private val taskType: Enums.TaskType,
        private val additionalData: String?,
        private val taskResult: TaskManager.ITaskResult,
        who: Int
    ) : CommonObserver(who) {
        /**
         * On the success code, the steps run in a fixed order: update the stored status (skipped
         * for SIGN), reset play-game progress for PLAY_GAME, post the gold event, report the
         * gained points, then refresh the task with the new total. Any other code reports the
         * server message through onError.
         */
        override fun onSuccess(retString: String) {
            val data = GsonHolder.gson?.fromJson(retString, TaskCompleteData::class.java) as TaskCompleteData
            if (data.getCode() == ServerRetCode.RTCODE_SUCCESS) {
                val session = DatabaseManager.session!!
                if (taskType != Enums.TaskType.SIGN) {
                    updateTaskStatus(session, taskType, data, additionalData)
                }
                if (taskType == Enums.TaskType.PLAY_GAME) {
                    refreshTasks()
                }
                publishGoldEvent(data)
                taskResult.onIntegralGained(data.getData().getGainIntegral())
                TaskDataManager.instance.refreshTask(taskType, data.getData().getTotalIntegral())
                return
            }
            taskResult.onError(data.getMsg().toString())
        }

        override fun onError(status: String, msg: String) {
            handleResultCode(status)
        }
    }

    /**
     * The completed count is derived from the server's remaining times, not incremented locally.
     * For example, max 5 and leftTimes 2 give curCompleteNum 3, which is then saved to history and
     * the DAO. With no stored status, nothing is written.
     */
    private fun updateTaskStatus(session: DaoSession, taskType: Enums.TaskType, data: TaskCompleteData, additionalData: String?) {
        val status = TaskDataManager.instance.getTaskStatus(taskType)
        status?.let {
            it.setCurCompleteNum(it.maxCompleteNum - data.getData().getLeftTimes())
            TaskDataManager.instance.saveTaskHistory(taskType, additionalData, data.getData().getGainIntegral(), it.curCompleteNum, it.maxCompleteNum, data.getData().getTotalIntegral(), it.duration)
            DaoUtils.update(session.taskStatusBeanDao, it)
        }
    }

    private fun refreshTasks() {
        TaskDataManager.instance.resetPlayGameProgress()
    }

    /**
     * The GOLD event carries only the new total, so listeners get no task lists from it.
     */
    private fun publishGoldEvent(data: TaskCompleteData) {
        RxBus.post(
            TaskStateEvent(
                isTaskAvailable = true,
                taskClassType = Enums.TaskClassType.GOLD,
                totalGold = data.getData().getTotalIntegral()
            )
        )
    }
}
