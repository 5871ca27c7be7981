package com.torromex.data.enums

import java.io.Serializable

/**
 * 资讯活动分类
 */
enum class NewsActivityType(val type: String) : Serializable{
    //游戏赛事
    GAME("#activity#game"),

    //搞笑、娱乐搞笑
    VIDEO("#activity#video"),

    //邀请好友
    INVITE("#activity#invite"),

    //购物领券
    SHOPING("#activity#shopping"),
}
