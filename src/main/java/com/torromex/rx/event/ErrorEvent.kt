/*
 * Event wrapping an integer code, with four preset codes kept in the companion object.
 */
package com.torromex.rx.event

class ErrorEvent(val code: Int) {
    /**
     * The preset codes are private vars that only the companion can change; outside code reads
     * them through the getter functions.
     */
    companion object {

        //应用版本更新
        private var first = 600
        fun firstValue(): Int = first

        //账号在其他设备登录
        private var second = 403
        fun secondValue(): Int = second

        //账号被封
        private var third = 401
        fun thirdValue(): Int = third

        private var fourth = -100

        fun fourthValue(): Int = fourth
    }
}
