/*
 * Data class wrapping one gold count read from server JSON.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

 data class  ActivityData (
    @SerializedName("Gold") var gold: Int  //金币
)
