/*
 * Reports a task status change as an Enums.TaskType value.
 */
package com.torromex.rx.event

import com.torromex.constant.Enums

class TaskStatusEvent(var status: Enums.TaskType) {
}
