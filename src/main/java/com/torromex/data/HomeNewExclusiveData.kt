/*
 * Holds a seconds limit and a list of ExclusiveAct entries, parsed by Gson.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

data class HomeNewExclusiveData(
    @SerializedName("LimitSeconds") var limitSeconds: Long,
    @SerializedName("Activities") var activities: List<ExclusiveAct>
)
