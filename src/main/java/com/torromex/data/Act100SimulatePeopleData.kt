package com.torromex.data

/**
 * Count is kept as a String, not a number. Equality is by identity.
 */
class Act100SimulatePeopleData(
     var Photo:String ,
     var NickName:String,
    var Count:String//加多少钱
) {

}
