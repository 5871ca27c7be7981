/*
 * Tracks task completion counts; by default the status code is zero and completing is allowed.
 */
package com.torromex.data

class TaskInfo(
    var curCompleteNum: Int,
    var maxCompleteNum: Int,
    var needCompleteTime: Int,
    var userStatusCode: Int = 0,
    var isCanComplete: Boolean = true
) {
}
