// Stand-in for Meizu push (com.meizu.cloud.pushsdk.handler.MzPushMessage): a notification message.
package com.meizu.cloud.pushsdk.handler

class MzPushMessage(val content: String? = null)
