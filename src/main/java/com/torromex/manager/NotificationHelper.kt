/*
 * Posts high-priority notifications on one shared channel, plays an app-bundled sound clip
 * alongside each one, and reports or opens the app's notification permission state.
 * showNotification fetches or re-fetches the NotificationManager, makes sure the channel exists on
 * Android O and later, builds and posts the notification, then hands the sound resource to
 * playNotificationSound. The channel is registered with no sound, so a MediaPlayer kept between
 * calls plays the sound. The channelId and manager fields are shared by every method here, and
 * isNotificationAllowed reports true on O and later only once createChannel or showNotification
 * has registered that channel.
 */
package com.torromex.manager

import android.annotation.SuppressLint
import android.app.AppOpsManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.torromex.R
import com.torromex.app.SharkApp
import com.torromex.logging.LogUtils
import com.torromex.ui.index.BrowserActivity
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * 通知管理
 */
object NotificationHelper {

    /**
     * Returns the object itself, so callers written as NotificationHelper.instance reach the same
     * singleton.
     */
    val instance: NotificationHelper
        get() = this

    /**
     * Initialized when the object is first touched, so SharkApp.getApp() must already be non-null
     * then. If the reference is cleared, showNotification and createChannel fetch the service
     * again.
     */
    var nm: WeakReference<NotificationManager> = WeakReference(SharkApp.getApp()!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    var logTag = "NfManager"

    /**
     * This id is used when the channel is created, when each notification is built and when
     * isNotificationAllowed looks the channel up; changing it moves all three to a different
     * channel.
     */
    var channelId = "zjsq"

    /**
     * heldPlayer keeps the player strongly reachable, so it is not collected while a clip plays;
     * mediaPlayer refers to the same player.
     */
    private var heldPlayer: MediaPlayer = MediaPlayer()

    /**
     * playNotificationSound makes a new player only when this reference has been cleared.
     */
    var mediaPlayer: WeakReference<MediaPlayer> = WeakReference(heldPlayer)

    var channelName = "指尖省钱推送"

    @SuppressLint("WrongConstant")
    fun showNotification(title: String, content: String, voiceRes: Int, lastTime: Long, notificationId: Int?) {
        val context = SharkApp.getApp()
        var nManager = nm.get()
        if (nManager == null) {
            nm = WeakReference(context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            nManager = nm.get()
        }
        nManager ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var channel: NotificationChannel? = null
            try {
                channel = nManager.getNotificationChannel(channelId)
            } catch (_: Exception) {
                //获取失败时按未创建处理
            }
            if (channel == null) {
                channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MAX)
                channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC //锁屏显示通知
            }
            // These settings are applied to a fetched channel too, and it is registered again.
            // Registering an existing id does not add a second channel.
            channel.enableVibration(true)
            channel.setSound(null, null)
            channel.vibrationPattern = longArrayOf(100, 100, 100, 100)
            nManager.createNotificationChannel(channel)
        }
        // A null id becomes 1; that value serves both as the notify id and as the PendingIntent
        // request code, so the launcher intent is used.
        val notifyId = (notificationId ?: 1)
        val builder = NotificationCompat.Builder(context!!, channelId).apply {
            setContentTitle(title)
            if (content.isNotEmpty()) {
                setContentText(content)
                setTicker(content)
            }
            setShowWhen(true)
            setContentIntent(buildContentIntent(context,lastTime,notifyId)) //点击后进入主页面
            setWhen(System.currentTimeMillis())
            priority = Notification.PRIORITY_HIGH
            setChannelId(channelId)
            setAutoCancel(true)
            setVibrate(longArrayOf(100, 500, 500, 100))
            setSmallIcon(R.mipmap.icon)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        }
        val notification = builder.build()
        // This assignment replaces every flag the builder set, leaving exactly the ongoing and
        // auto-cancel flags.
        notification.flags = Notification.FLAG_ONGOING_EVENT or Notification.FLAG_AUTO_CANCEL
        // The channel name is passed as the tag, so a later call with the same id replaces this
        // notification rather than adding one.
        nManager.notify(channelName, notifyId, notification)
        // Runs after posting, so a sound failure is only logged and the notification stays.
        playNotificationSound(context, voiceRes)
    }

    /**
     * The request code is the notification id, so each id keeps its own PendingIntent, and
     * FLAG_UPDATE_CURRENT refreshes it on reuse. Id 1001 opens BrowserActivity; any other id opens
     * the app's launch intent, or an empty Intent if the package has none. lastTime is not read.
     */
    private fun buildContentIntent(context: Context,lastTime:Long,notifyId:Int): PendingIntent {
        return PendingIntent.getActivity(
            context, notifyId, when(notifyId){
                1001 -> {
                    Intent(context, BrowserActivity::class.java)
                }
                else -> {
                    context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()
                }
            }, PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Unlike showNotification, this registers the channel only when it is missing, at
     * IMPORTANCE_HIGH, and leaves an existing channel untouched.
     */
    fun createChannel() {
        val context = SharkApp.getApp()
        var nManager = nm.get()
        if (nManager == null) {
            nm = WeakReference(context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            nManager = nm.get()
        }
        nManager ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var channel: NotificationChannel? = null
            try {
                channel = nManager.getNotificationChannel(channelId)
            } catch (_: Exception) {
                //获取失败时按未创建处理
            }
            if (channel == null) {
                channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
                channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC //锁屏显示通知
                channel.enableVibration(true)
                channel.setSound(null, null)
                channel.vibrationPattern = longArrayOf(100, 100, 100, 100)
                nManager.createNotificationChannel(channel)
            }
        }
    }

    /**
     * 播放本地短语音提示
     */
    fun playNotificationSound(context: Context, voiceRes: Int) {
        /**
         * 如果不需要播放，可以将URI设置为-1
         */
        if (voiceRes == -1) return
        // voiceRes is resolved as a resource id of this app's package.
        val uri: Uri = Uri.parse("android.resource://" + context.packageName + "/" + voiceRes)
        // The player is reused between calls; a new one is made only if the weak reference has
        // been cleared.
        var mp = mediaPlayer.get()
        if (mp == null) {
            mediaPlayer = WeakReference(MediaPlayer())
            mp = mediaPlayer.get()
        }
        // Points the strong reference at whichever player will be used, so a newly made one is
        // kept reachable too.
        mp?.let { heldPlayer = it }
        try {
            // reset returns the player to the idle state, which setDataSource requires, whatever
            // clip it held before.
            mp?.reset()
            mp?.setDataSource(context, uri)
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // At zero notification volume the data source is set but the clip is neither prepared
            // nor started.
            if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Both branches route playback through the notification stream, so the
                    // notification volume setting governs it.
                    mp?.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION).build()
                    )
                } else {
                    mp?.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
                }
                mp?.isLooping = false
                // prepare is synchronous, so the clip is loaded on the calling thread before
                // start.
                mp?.prepare()
                mp?.start()
            }
        } catch (e: Exception) {
            // Any failure while loading or playing is logged and not rethrown.
            LogUtils.logError(NotificationHelper, logTag, "notification play error")
        }
    }

    /**
     * 取消短语音提示
     */
    fun stopNotificationSound() {
        // Stopping a player that was never started fails inside this block and is only logged.
        try {
            val mp = mediaPlayer.get()
            mp?.stop()
        } catch (e: Exception) {
            LogUtils.logError(NotificationHelper, logTag, "cancel play error")
        }
    }

    /**
     * Returns false at the first channel that fails to delete; channels already deleted stay
     * deleted and the rest are left. For example, with three channels and a failure on the second,
     * the first is gone, the third remains, and false is returned.
     */
    fun deleteAllChannels(notificationManager: NotificationManager): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // 低版本不需要删除 channel
            return true
        }
        val notificationChannels = notificationManager.notificationChannels
        if (notificationChannels == null || notificationChannels.isEmpty()) {
            return true
        }
        for (channel in notificationChannels) {
            try {
                val channelId = channel.id
                notificationManager.deleteNotificationChannel(channelId)
            } catch (t: Throwable) {
                LogUtils.logError(NotificationHelper, logTag, "Delete notification channel error! $t")
                return false
            }
        }
        return true
    }

    /**
     * 获取是否开启通知
     */
    fun areNotificationsEnabled(context: Context): Boolean {
        // Any exception from the compat check is reported as notifications being off.
        return try {
            val manager = NotificationManagerCompat.from(context)
            manager.areNotificationsEnabled()
        } catch (e: Exception) {
            false
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun isNotificationAllowed(context: Context): Boolean {

        // On O and later both the app-wide switch and the channel must allow posting: a missing
        // channel or one set to IMPORTANCE_NONE gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = NotificationManagerCompat.from(context)
            if (!manager.areNotificationsEnabled()) return false
            return if (TextUtils.isEmpty(channelId)) false else {
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val notificationChannel = notificationManager.getNotificationChannel(channelId)
                notificationChannel != null && notificationChannel.importance != NotificationManager.IMPORTANCE_NONE
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val manager = NotificationManagerCompat.from(context)
            return manager.areNotificationsEnabled()
        } else {
            // Reads the post-notification op code from a static field by reflection and asks
            // checkOpNoThrow whether this uid and package may post. Any reflection failure falls
            // through to false.
            val appOps: AppOpsManager = context
                .getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val appInfo: ApplicationInfo = context.getApplicationInfo()
            val pkg: String = context.getApplicationContext().getPackageName()
            val uid: Int = appInfo.uid
            try {
                val appOpsClazz: Class<*> =
                    Class.forName(AppOpsManager::class.java.getName())
                val checkOpNoThrowMethod: Method = appOpsClazz.getMethod(
                    "checkOpNoThrow", Integer.TYPE, Integer.TYPE, String::class.java
                )
                val opPostNotificationValue: Field =
                    appOpsClazz.getDeclaredField("OP_POST_NOTIFICATION")
                val value: Int = opPostNotificationValue.get(Integer.TYPE) as Int
                return (checkOpNoThrowMethod.invoke(
                    appOps,
                    value,
                    uid,
                    pkg
                ) as Int == AppOpsManager.MODE_ALLOWED)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
    }

    fun openNotificationSettings(context: Context) {
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= 26) {
            intent.action = android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else if (Build.VERSION.SDK_INT >= 21) {
            intent.action = android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
        } else {
            intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", context.packageName, null)
        }
        // Needed because the context may not be an Activity, and starting an activity from such a
        // context requires a new task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
