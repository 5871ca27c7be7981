/*
 * Signals a detail-page refresh; type records the trigger, defaulting to login with refresh
 * enabled.
 */
package com.torromex.rx.event

class DetailRefreshEvent{
    var detailPageRefrash = true
    //触发类型
    var type = TriggerType.LOGINED
    constructor(detailPageRefrash: Boolean = true, type: TriggerType = TriggerType.LOGINED) {
        this.detailPageRefrash = detailPageRefrash
        this.type = type
    }


}
