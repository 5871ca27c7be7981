package com.torromex.data.enums

/**
 * 淘系cps执行类型，1，淘宝或京东sdk 2，猫微整合 3，饿了么整合 4，H5
 */
enum class ExecuteType(val type: Int) {
    TBORJD(1),
    C365(2),
    ELE(3),
    WEB(4),
    /**
     * SDK and WEB both use 4, so a lookup by type cannot tell them apart.
     */
    SDK(4)
}
