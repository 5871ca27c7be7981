/*
 * Snapshot of task state: sign-in list, daily and new-user statuses, gold total and user status
 * code. isServerData separates network results from local cache; every field except
 * isTaskAvailable is nullable, so receivers must check for null.
 */
package com.torromex.rx.event

import com.torromex.constant.Enums
import com.torromex.db.bean.TaskSignBean
import com.torromex.db.bean.TaskStatusBean

class TaskStateEvent(
    var isTaskAvailable: Boolean = true,
    var taskClassType: Enums.TaskClassType? = Enums.TaskClassType.ALL,
    var dayLocation: Int? = 0,//表示用户属于第几天新手阶段(日常阶段为0)
    var signList: List<TaskSignBean>? = null,
    var dayStatusList: List<TaskStatusBean>? = null,
    var noobStatusList: List<TaskStatusBean>? = null,
    var totalGold: Int? = 0,
    var userStatusCode: Int? = 0,
    var isServerData: Boolean? = true //网络为true、本地缓存为false
)
