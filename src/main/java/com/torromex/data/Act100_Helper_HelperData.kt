/*
 * Data class pairing two person entries, which it compares by reference since their class is not a
 * data class.
 */
package com.torromex.data

data class Act100_Helper_HelperData (
    var data1: Act100SimulatePeopleData,   //助力信息框
    var data2: Act100SimulatePeopleData    //助力弹幕框
)
