// Stand-in for Meizu push (com.meizu.cloud.pushsdk.notification.PushNotificationBuilder): how a notification is built.
package com.meizu.cloud.pushsdk.notification

class PushNotificationBuilder
