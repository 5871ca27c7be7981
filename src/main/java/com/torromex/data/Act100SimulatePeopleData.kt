/*
 * Gson-mapped person entry with photo, nickname and an added amount kept as text.
 */
package com.torromex.data

import com.google.gson.annotations.SerializedName

class Act100SimulatePeopleData(
     @SerializedName("Photo") var photo:String ,
     @SerializedName("NickName") var nickName:String,
    @SerializedName("Count") var count:String//加多少钱
) {

}
