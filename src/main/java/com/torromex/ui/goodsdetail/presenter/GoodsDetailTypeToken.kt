package com.torromex.ui.goodsdetail.presenter

import com.google.gson.reflect.TypeToken
import com.torromex.data.GoodsDetailData

/**
 * 内部类类型转换方便
 */
class GoodsDetailTypeToken: TypeToken<GoodsDetailData>()
