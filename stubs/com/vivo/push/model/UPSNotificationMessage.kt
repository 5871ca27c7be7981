// Stand-in for vivo push (com.vivo.push.model.UPSNotificationMessage): a clicked notification's target and parameters.
package com.vivo.push.model

class UPSNotificationMessage(val skipContent: String = "", val params: Map<String, String> = emptyMap())
