package com.torromex.data

import com.google.gson.annotations.SerializedName

/**
 * Friends newly invited since the last look: how many and the reward they bring, both as text.
 */
data class FriendStatData(@SerializedName("Count") var count: String = "0", @SerializedName("Amount") var amount: String = "")
