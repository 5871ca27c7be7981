package com.torromex.ext

/**
 * 从京东商品链接取商品编号: 路径 item.jd.com/<编号>.html 中的数字, 否则取 sku / skuId / id 参数; 取不到返回 ""。
 */
fun extractItemId(url: String?): String {
    if (url.isNullOrEmpty()) return ""
    Regex("/(\\d+)\\.html").find(url)?.let { return it.groupValues[1] }
    Regex("[?&](sku|skuId|id)=(\\d+)").find(url)?.let { return it.groupValues[2] }
    return ""
}
