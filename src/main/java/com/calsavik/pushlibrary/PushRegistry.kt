/*
 * Holds process-wide push state: the channel-service map filled by PushManager.ensureChannel and
 * read by getPushService, plus a current key and a current type starting at NONE.
 */
package com.calsavik.pushlibrary

internal object PushRegistry {
    var services: MutableMap<PushManager.PushType, PushService> = mutableMapOf()
        set(value) {
            field = value
        }
        get() {
            return field
        }
    var currentKey:String? = ""
        set(value) {
            field = value
        }
        get() {
            return field
        }
    var currentType: PushManager.PushType = PushManager.PushType.NONE
        set(value) {
            field = value
        }
        get() {
            return field
        }
}
