package com.torromex.rx.event

/**
 *  通用事件，可以使用 action 来区分
 */
class ActionEvent(var action: Int) {
}
