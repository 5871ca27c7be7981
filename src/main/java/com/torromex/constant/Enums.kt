package com.torromex.constant

 /**
  * Types are nested here, so callers name them as Enums.X.
  */
 object Enums  {


     enum class DownloadType{
         IMAG, //图片
         FILE  //文件类
     }

    //类型定义
    enum class VideoStatus{
        FULL2TOP,//全屏到顶部
        VIDEO2FULL,//顶部到全屏
        TOP2IN,//顶部到推荐流
        CLEAR_TOP_IN,//清空顶部和推荐
        PAUSE_ALL, //暂停所有的视频
        CLOSE_ALL, //关闭所有的视频（包括顶部、全屏、流）

    }

    enum class BottomBarType{
        MAIN,//主界面中的底部bar
        BROWSER,//浏览器底部bar
    }


     /**
      * Each index equals the entry's declaration position (0 to 6). Moving an entry without
      * renumbering makes index and ordinal disagree.
      */
     enum class MainFragmentType(val index: Int, val screenName: String){
        Rebate(0,"返利首页"),//首页
        Circle(1,"省钱圈"),//省钱圈
        SAVEMONEY(2,"省钱攻略"),//省钱攻略
        DISCOUNTS(3,"优惠"),//优惠
        ME(4,"个人中心"),
         TASK(5,"任务页"),
         NEWS(6,"新闻列表页")
     }

     //试图分类
     enum class TaskClassType{
         /**
          * ALL covers every category listed after it; the others each pick a single group.
          */
         ALL, //所有任务，清单
         SIGN,//签到
         NOOB,//新手上路
         DAYS,//每日任务
         GOLD //金币翻倍
     }

     /**
      * 任务类型
      */
     enum class TaskType(val taskId: Int){
         /**
          * 浏览新闻
          */
         NEWS(1),
         /**
          * 阅读小说
          */
         NOVEL(2),
         /**
          * 看电影
          */
         FILM(3),
         /**
          * 广告视频
          */
         AD_VIDEO(4),
         /**
          * 关键字搜索
          */
         SEARCH(5),
         /**
          * 完善用户信息
          */
         USER_INFO(6),
         /**
          * 幸运抽奖
          */
         LOTTERY(7),
         /**
          * 每日签到
          */
         SIGN(8),
         /**
          * 填写邀请码
          */
         INVITE_CODE(9),
         /**
          * 新手上路-浏览新闻
          */
         NOOB_NEWS(14),
         /**
          * 分享文章
          */
         SHARE_ARTICLES_READ(15),
         /**
          * 连续分享阅读文章
          */
         SHARE_ARTICLES_READ_CONTINUE(16),
         /**
          * 每日分享文章
          */
         SHARE_ARTICLES_READ_DAILY(17),
         /**
          * 分享商品
          */
         SHARE_GOODS(18),
         /**
          * 领大礼包
          */
         BIG_GIFT_PACKS(19),
         /**
          * 玩小游戏
          */
         PLAY_GAME(20),
         /**
          * 每日购物
          */
         SHOPPING_DAILY(21),
         /**
          * 每日浏览商品
          */
         BROWSE_GOODS(22),
         /**
          * 拆红包，金币雨
          */
         OPEN_RED_ENVELOPE(23),
         /**
          * 金币翻倍
          */
         DOUBLE_SIGN(24),
         /**
          * 好评返现
          */
         GOOD_REPUTTATION(26),
         /**
          * 升级连续签到
          */
         GOLD_UPT(27)

     }


     /**
      * NONE means no value has arrived from the server yet. It is not the same as DEFAULT, which
      * means the local default was chosen.
      */
     enum class TaskSwitchType{
         NONE,  //未从服务器获取到
         DEFAULT,//采用默认值
         SERVER  //采用服务器的值
     }

    //链接
    enum class UlandUrlType{
        DETAIL,//详情页
        SHARE,//分享页
        DOUYIN//抖音页面
    }

    //页面类型
    enum class AlibcOpenPageType{
        DETAIL,//详情页
        CART//购物车
    }
}
