package com.torromex.rx.event

/**
 * Only codes 1 and 2 have a stated meaning. Other values are unchecked.
 */
class TypeEvent(val type: Int) {
    // 1 签到成功
    // 2 邀请页面网络失败
}
