/*
 * Groups four product sections, each holding an int id, a name, a category list and a product
 * list.
 */
package com.torromex.data

data class ZTKForwardGroup(
        var popularity: ZTKForwardInfo,
        var hoursellwell: ZTKForwardInfo,
        var sellwell: ZTKForwardInfo,
        var video: ZTKForwardInfo
) {
    data class ZTKForwardInfo(
            var mid: Int,
            var name: String,
            var categories: ArrayList<Categories>,
            var products: List<TbkForward>
    )
}
