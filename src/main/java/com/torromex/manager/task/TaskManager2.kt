/*
 * Stores floating-button positions per task kind, loads default task data from an asset, filters
 * and fills lists of TaskStatusBean, maps TaskType to numeric ids and back, and turns stored
 * status into TaskInfo for reading screens. Status lookups go through TaskDataManager.instance, so
 * getTaskInfo and fillDurations read the status held there rather than the beans they are handed.
 * The only private mutable state is retryCount, which caps scheduleRetry. The public taskTypes
 * list decides what removeTaskTypes drops.
 */
package com.torromex.manager.task

import com.torromex.app.SharkApp
import com.torromex.constant.Enums
import com.torromex.data.TaskInfo
import com.torromex.data.TaskStatusData
import com.torromex.db.bean.TaskBaseBean
import com.torromex.db.bean.TaskSignBean
import com.torromex.db.bean.TaskStatusBean
import com.torromex.manager.AppPrefs
import com.torromex.net.GsonHolder
import com.torromex.rx.RxBus
import com.torromex.rx.event.TaskStateEvent
import com.calsavik.base.util.RxTimerUtil

object TaskManager2 {
    /**
     * Counts fetches started by scheduleRetry; it is private and only incremented here, so it
     * stops growing at 5.
     */
    private var retryCount: Int = 0

    /**
     * Types stripped by removeTaskTypes; changing this list changes what every later call removes.
     */
    var taskTypes: ArrayList<Enums.TaskType> = arrayListOf(
            Enums.TaskType.BIG_GIFT_PACKS,
            Enums.TaskType.NOOB_NEWS,
            Enums.TaskType.OPEN_RED_ENVELOPE,
            Enums.TaskType.DOUBLE_SIGN,
            Enums.TaskType.GOLD_UPT
    )
    //保存任务悬浮按钮的坐标信息
    fun saveTaskValues(taskType: Enums.TaskType, x: Float, y: Float) {
        // Slot key for AppPrefs: NOVEL is 1, FILM is 2, every other type shares slot 0, so saving
        // for NEWS overwrites the position of any other non-novel, non-film type.
        var k = 0;
        when (taskType) {
            Enums.TaskType.NOVEL -> k = 1;
            Enums.TaskType.FILM -> k = 2;
            else -> {}
        }
        AppPrefs.instance.setLocationPair(k, x, y)
    }


    //取出任务悬浮按钮的坐标信息
    fun getTaskValues(taskType: Enums.TaskType): Pair<Float, Float>? {
        // Must match the mapping in saveTaskValues, or positions are read from the wrong slot.
        var k = 0;
        when (taskType) {
            Enums.TaskType.NOVEL -> k = 1;
            Enums.TaskType.FILM -> k = 2;
            else -> {}
        }
        return AppPrefs.instance.getLocationPair(k)
    }


    fun loadDefaultTasks() {
        val inputStream = SharkApp.instance.assets.open("defaultTask.json")
        inputStream.buffered().reader().use { br ->
            val jsonStr = br.readText()
            // The non-null cast throws if Gson is absent or the JSON parses to null, and then
            // nothing is saved.
            val defTaskData = GsonHolder.gson?.fromJson(jsonStr, TaskStatusData::class.java) as TaskStatusData
            TaskDataManager.instance.saveTaskStatusData(defTaskData, false)
        }
    }


    //移除taskTypes中列出的任务类型
    fun removeTaskTypes(dayStatusList: MutableList<TaskStatusBean>): MutableList<TaskStatusBean> {
        for (taskType in taskTypes) {
            // A fresh iterator per type; removing through the iterator avoids
            // ConcurrentModificationException. The caller's list is changed in place and also
            // returned.
            val iter = dayStatusList.iterator()
            while (iter.hasNext()) {
                val taskStatusBean = iter.next()
                if (taskStatusBean.type == toTaskId(taskType)) {
                    iter.remove()
                }

            }
        }
        return dayStatusList
    }


    fun fillDurations(dayStatusList: List<TaskStatusBean>): List<TaskStatusBean> {
        for (taskStatusBean in dayStatusList) {
            val durationStrOrg = taskStatusBean.durationList
            if (durationStrOrg != null && durationStrOrg.isNotEmpty()) {
                // Unknown ids fall back to NEWS, and parseDuration reads the status stored in
                // TaskDataManager for that type, not this bean's own durationList.
                val taskType = fromTaskId(taskStatusBean.type)
                val duration = TaskManager2.parseDuration(taskType)
                if (duration != null) {
                    taskStatusBean.duration = duration
                }
            }
        }
        return dayStatusList
    }


    fun toTaskId(taskType: Enums.TaskType): Int {
        return taskType.taskId
    }


    fun fromTaskId(type: Int): Enums.TaskType {
        val taskTypes = Enums.TaskType.values()
        // When no taskId matches, NEWS is returned, so an unknown id looks the same as NEWS.
        var taskType: Enums.TaskType = Enums.TaskType.NEWS
        for (t in taskTypes) {
            if (t.taskId == type) {
                taskType = t
                break
            }
        }
        return taskType
    }

    //已登录且任务数据未就绪时重新拉取，最多5次，之后取消定时器
    fun scheduleRetry() {
        // Returns without counting when no login token is stored or isTaskBaseExpired reports
        // true.
        if (AppPrefs.instance.getLoginToken().isBlank()) return
        if (TaskDataManager.instance.isTaskBaseExpired()) return

        // Calls one to five each fetch; the sixth and later calls only cancel the timer.
        if (retryCount < 5) {
            retryCount++
            TaskApi.fetchTaskStatus()
        } else {
            RxTimerUtil.cancelTimer()
        }
    }

    /**
     * 把阅读时长数据解析出来
     */
    private fun parseDuration(taskType: Enums.TaskType): Int? {
        val taskStatusBean = TaskDataManager.instance.getTaskStatus(taskType)
        var durationInt: Int? = null
        taskStatusBean?.let {
            val durationStr = it.durationList
            if (durationStr != null && durationStr.isNotBlank()) {
                // For "30,60,90" with curCompleteNum 1 the result is 60; with curCompleteNum 3 the
                // size check fails and null is returned.
                val durationStrList = durationStr.split(",")

                if (durationStrList.size > taskStatusBean.curCompleteNum) {
                    try {
                        // An entry such as " 60" makes toInt throw; the exception is swallowed and
                        // null is returned.
                        durationInt = durationStrList[taskStatusBean.curCompleteNum].toInt()
                        return durationInt
                    } catch (e: Exception) {

                    }
                }
            }
        }
        return null
    }

    /**
     * 把当前的数据信息都封装一下，发出去给阅读界面用，方便界面上的展示调用
     */
    fun postTaskEvent(
            signTaskList: List<TaskSignBean>,
            noobTaskList: List<TaskStatusBean?>,
            daysTaskList: List<TaskStatusBean?>,
            baseTaskBean: TaskBaseBean,
            isEcmp: Boolean,
    ) {
        // Null entries are dropped, the class type is always ALL, and isEcmp becomes isServerData.
        val taskStateEvent =
                TaskStateEvent(true, Enums.TaskClassType.ALL, baseTaskBean.dayLocation, signTaskList,
                        daysTaskList.filterNotNull(), noobTaskList.filterNotNull(), baseTaskBean.totalScore, isServerData = isEcmp)
        RxBus.post(taskStateEvent)
    }


    /**
     * 从TaskStatusList中拿出具体某个阅读具体类型任务的数据
     * @param url 阅读界面的url。有值的话需要判断该url是否满足小说/电影类的限制条件
     */
    fun getTaskInfo(taskType: Enums.TaskType, url: String? = null): TaskInfo {
        // This default has zeros and isCanComplete false. It is returned when the url limit is reached,
        // no status exists, or the task is already complete.
        var taskInfo = TaskInfo(0, 0, 0, isCanComplete = false)


        //如果是电影、小说，会有url限制
        if (url != null && !TaskDataManager.instance.isUrlBelowLimit(url)) {
            //url限制已满，直接返回了原始值
            return taskInfo
        }

        val taskStatusBean = TaskDataManager.instance.getTaskStatus(taskType)

        taskStatusBean?.let {
            // Counts are copied even for a finished task, so 3 of 3 returns those counts with
            // duration 0 and isCanComplete false.
            taskInfo.curCompleteNum = it.curCompleteNum
            taskInfo.maxCompleteNum = it.maxCompleteNum
            if (it.curCompleteNum < it.maxCompleteNum) {
                val durationStrOrg = it.durationList
                if (durationStrOrg != null && durationStrOrg.isNotEmpty()) {
                    val duration = parseDuration(taskType)
                    if (duration != null) {
                        // Writes the parsed duration onto the bean returned by getTaskStatus
                        // before building a new TaskInfo from it.
                        it.duration = duration
                    }
                }
                taskInfo = TaskInfo(it.curCompleteNum, it.maxCompleteNum, it.duration, isCanComplete = true)
                //下面需要排除掉用户禁止与被解禁状态
                val taskBase = TaskDataManager.instance.getTaskBase()
                taskBase?.let { base ->
                    if (base.userStatusCode.toString() + "" != "0") {
                        taskInfo = TaskInfo(it.curCompleteNum, it.maxCompleteNum, it.duration, isCanComplete = false)
                    }
                    taskInfo.userStatusCode = base.userStatusCode
                }

            }
        }
        return taskInfo
    }
}
