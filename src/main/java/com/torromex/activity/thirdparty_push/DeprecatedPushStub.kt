/*
 * Empty placeholder class, marked deprecated, with no members or behavior.
 */
package com.torromex.activity.thirdparty_push

@Deprecated("友盟推送离线通知 现在不用了")
class DeprecatedPushStub
