// Stand-in for Meizu push (com.meizu.cloud.pushsdk.platform.message): the results of register, unregister, switch,
// tag and alias requests ("200" is success).
package com.meizu.cloud.pushsdk.platform.message

open class BasicPushStatus(val code: String? = null)

class RegisterStatus(code: String? = null, val pushId: String? = null) : BasicPushStatus(code)

class UnRegisterStatus(code: String? = null) : BasicPushStatus(code)

class PushSwitchStatus(code: String? = null) : BasicPushStatus(code)

class SubTagsStatus(code: String? = null) : BasicPushStatus(code)

class SubAliasStatus(code: String? = null) : BasicPushStatus(code)
