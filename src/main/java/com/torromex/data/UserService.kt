/*
 * Holds the Service list that Gson reads from a JSON "UserServiceList" array.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

data class UserService(@SerializedName("UserServiceList") var userServiceList:List<Service>)
