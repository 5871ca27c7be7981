package com.torromex.data

/**
 * Every field has a default, so subclasses may omit any; Source defaults to "taobao".
 */
abstract class BaseExt(

    var ImgUrl: String = "",

    var PayPrice: String = "",

    var AlertPosition: Int = 0,

    var AlertTime: Int = 0,

    var AlertType: Int = 0,

    var JumpType: Int = 0,

    var Source: String = "taobao",

    var Title: String = "",

    var Pid: String = "",

    var ProductType: Int = 0,

    var ZkFinalPrice: String = "",
)
