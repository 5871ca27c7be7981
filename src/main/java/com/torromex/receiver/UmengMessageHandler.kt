/*
 * Holds only an empty deprecated object with no members.
 */
package com.torromex.receiver

@Deprecated("umeng 推送消息处理 现在不用了")
object UmengMessageHandler
