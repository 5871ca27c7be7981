/*
 * Asks for the guide activity dialog; flags default to false and actype to null unless supplied.
 */
package com.torromex.rx.event

data class ShowGuideActDialogEvent(var actSoldOut:Boolean=false,
                                   //使用刷单，而不是用邀请码，免费看视频抢，创建活动时候使用
                                   var useFreeBuy:Boolean= false,
                                   var actype: LaunchActType? = null
){
}
