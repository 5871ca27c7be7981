package com.torromex.ui.goodsdetail.Platform

// Commission kind of a goods item, identified by its numeric type
enum class CommisionType(val type:Int) {
    /**
     * Each constant gives its type number explicitly, so reordering constants leaves the numbers
     * unchanged.
     */
    NOMAL(0),
    SDBT(1),
    SQMD(2);
}
