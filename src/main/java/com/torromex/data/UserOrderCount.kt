/*
 * Gson model holding two order counts read from HavedOrderCount and SoonOrderCount.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

class UserOrderCount(
    @SerializedName("HavedOrderCount") var havedOrderCount: Int,
    @SerializedName("SoonOrderCount") var soonOrderCount: Int
) {
}
