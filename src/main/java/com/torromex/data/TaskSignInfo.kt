/*
 * Pairs a day position with a mutable list of TaskSignBean entries holding per-day statuses.
 */
package com.torromex.data

import com.torromex.db.bean.TaskSignBean

class TaskSignInfo(
    var dayLocation: Int,
    var daysStatus: MutableList<TaskSignBean>
) {
}
