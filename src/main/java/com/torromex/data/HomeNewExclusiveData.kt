package com.torromex.data

/**
 * Both fields are non-null and have no defaults, so each must be given.
 */
data class HomeNewExclusiveData(
    var LimitSeconds: Long,
    var Activities: List<ExclusiveAct>
)
