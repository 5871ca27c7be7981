/*
 * Serializable bundle of an ad's index, source, type and news ad bean.
 */
package com.torromex.data

import com.torromex.data.enums.AdFrom
import com.torromex.data.enums.AdType
import com.torromex.db.bean.NewsAdListBean

import java.io.Serializable

data class AdRequestPre(
    var index: Int,
    var from: AdFrom,
    var type: AdType,
    var newsAdBean: NewsAdListBean
):Serializable
