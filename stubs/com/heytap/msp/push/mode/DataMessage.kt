// Stand-in for OPPO / HeyTap push (com.heytap.msp.push.mode.DataMessage): a pass-through message.
package com.heytap.msp.push.mode

class DataMessage(val messageID: String? = null, val title: String? = null, val content: String? = null)
