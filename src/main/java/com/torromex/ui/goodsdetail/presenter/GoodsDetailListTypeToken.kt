/*
 * Gives Gson the generic List<GoodsDetailData> type for parsing JSON arrays.
 */
package com.torromex.ui.goodsdetail.presenter

import com.google.gson.reflect.TypeToken
import com.torromex.data.GoodsDetailData

class GoodsDetailListTypeToken : TypeToken<List<GoodsDetailData>>() {
}
