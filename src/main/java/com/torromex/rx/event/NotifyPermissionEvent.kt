package com.torromex.rx.event

/**
 * Asks the main screen to check whether notifications are enabled and offer to open the settings.
 */
class NotifyPermissionEvent
