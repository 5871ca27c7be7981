package com.torromex.data

/**
 * No defaults, so callers must supply all five non-null values.
 */
data class BugData(
    var packageName: String, // 包名
    var version: String, // 版本
    var osVersion: String, // 系统版本
    var modelName: String, // 手机型号
    var log: String, // 日志
)
