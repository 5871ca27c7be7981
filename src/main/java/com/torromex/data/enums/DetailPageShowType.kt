package com.torromex.data.enums

import java.io.Serializable

/**
 * 商品详情页的展示类型
 */
enum class DetailPageShowType : Serializable{
    TB,//淘系宝贝
    JD,//京东商品
    FB,//福利购
    DY,//抖音
    /**
     * Java serialization stores enum constants by name, so renaming one breaks previously
     * serialized values.
     */
    NO_REBATE,
    PDD,//拼多多
    TLJ,//淘礼金
    PRIZE,//大厂活动商品
    FLASH_SALE,//限时秒杀
    ;

}
