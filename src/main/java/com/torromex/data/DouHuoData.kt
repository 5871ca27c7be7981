/*
 * Groups the TbkForward entries to add, remove and update, mapped from JSON by Gson.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

data class DouHuoData (
    @SerializedName("AddDouHuos") var addDouHuos:List<TbkForward>,
    @SerializedName("RemoveDouHuos") var removeDouHuos: List<TbkForward>,
    @SerializedName("UpdateDouHuos") var updateDouHuos: List<TbkForward>
)
