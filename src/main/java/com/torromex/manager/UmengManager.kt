/*
 * Wraps the Umeng social SDK and Android intents so screens can log in with QQ or WeChat, share
 * web pages, mini programs, images and text, and report analytics events. Calls keep no state
 * between them and take the caller's Activity or Context. Each SDK share builds a ShareAction with
 * its own UMShareListener, which shows a toast and, for some methods, runs a caller callback or
 * posts an RxBus event. Text to QQ, and files or text to WeChat, skip the SDK and start the target
 * app with an explicit component intent. Authorization results reach callers through
 * UmengAuthListener, which forwards them to IUMengAuthCallback.
 */
package com.torromex.manager

import com.torromex.ext.showCustomToast
import com.torromex.ext.showToast
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import android.view.View
import android.widget.Toast
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.app.SharkApp
import com.torromex.rx.RxBus
import com.torromex.rx.event.ActionEvent
import java.io.File
import java.io.FileNotFoundException

/**
 * Holds no fields; each call builds its own share action and listener, so calls share no state
 * here.
 */
object UmengManager {


    /**
     * Receives authorize results from UmengAuthListener: the SDK's user-info map on success, the
     * fixed code -10001 with the throwable's message on error, or a cancel.
     */
    interface IUMengAuthCallback {
        fun onAuthComplete(data: Map<String, String>)
        fun onAuthError(errorCode: Int, errorMsg: String)
        fun onAuthCancel()
    }

    /**
     * Called by shareImage and shareText only after the SDK reports a successful share; it is not
     * called on errors, on cancels, or on the QQ text path.
     */
    interface OnShareSuccess {
        fun onSuccess()
    }

    fun authorize(
        mActivity: Activity,
        share_media: SHARE_MEDIA,
        callback: IUMengAuthCallback,
        clearBefore: Boolean = true
    ) {
        // Returns early with a toast when QQ is requested but not installed, so the SDK is never
        // asked to authorize a missing app.
        if (share_media == SHARE_MEDIA.QQ
            && !UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.QQ)
        ) {
            mActivity.showToast(mActivity.resources
                    .getString(R.string.qqNotInstall))
            return
        }
        if (share_media == SHARE_MEDIA.WEIXIN
            && !UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.WEIXIN)
        ) {
            // Logs the two conditions joined as text; inside this branch both are true, so the log
            // reads "truetrue".
            LogUtils.log(
                this,
                "UmengManager",
                (share_media == SHARE_MEDIA.WEIXIN).toString() +
                        (!UMShareAPI.get(mActivity)
                            .isInstall(mActivity, SHARE_MEDIA.WEIXIN)).toString()
            )
            mActivity.showToast(mActivity.resources
                    .getString(R.string.weChatNotInstall))
            return
        } else {
            // Reached for every platform except an uninstalled WeChat, including QQ once it has
            // passed the check above.
            LogUtils.log(
                this,
                "UmengManager",
                "success"
            )
        }
        // With clearBefore true, the config asks the SDK to authorize again before it fetches user
        // info; with false, no config is set here and any earlier one stays.
        if (clearBefore) {
            val config = UMShareConfig()
            config.isNeedAuthOnGetUserInfo(true)
            UMShareAPI.get(mActivity).setShareConfig(config)
        }
        // Fetches the platform's user info; the outcome reaches callback through
        // UmengAuthListener, not through a return value.
        UMShareAPI.get(mActivity).getPlatformInfo(mActivity, share_media, UmengAuthListener(callback))
    }

    fun shareWebPage(
        mActivity: Activity,
        share_media: SHARE_MEDIA,
        title: String?,
        desc: String?,
        shareUrl: String?,
        image: Bitmap?,
        action: View.OnClickListener? = null
    ) {
        // Builds the action and its listener first, then attaches the UMWeb below; share() runs
        // last, so the listener is in place before any result can arrive.
        val shareAction = ShareAction(mActivity)
            .setPlatform(share_media)
            .setCallback(object : UMShareListener {
                override fun onStart(share_media: SHARE_MEDIA) {
                }

                override fun onResult(share_media: SHARE_MEDIA) {
                    // Runs the caller's action with a null view, so an action that reads its View
                    // argument must handle null.
                    action?.onClick(null)
                    mActivity.showToast(mActivity.resources
                            .getString(R.string.shareSuccess))
                    // Posts ActionEvent(0) on RxBus so subscribers learn that a share succeeded;
                    // shareImage and shareText do not post it.
                    RxBus.post(ActionEvent(0))
                }

                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    // Stays empty unless the message splits on the marker text into exactly two
                    // parts: "A<marker>B" yields "B", a message without the marker gives one part
                    // and no suffix, and a message with the marker twice gives three parts and no
                    // suffix.
                    var msg = ""
                    // A null localized message throws when split; the catch swallows it and the
                    // finally still shows the failure toast, with an empty suffix.
                    try {
                        val split = throwable.localizedMessage.split("错误信息：")
                        if (split.size == 2) {
                            msg = split[1]
                        }
                    } catch (e: Exception) {
                        // 解析失败时不附加错误信息
                    } finally {
                        mActivity.showToast(mActivity.resources
                                .getString(R.string.shareFail) + " " + msg)
                    }

                }

                override fun onCancel(share_media: SHARE_MEDIA) {

                }
            })

        val web = UMWeb(shareUrl)
        web.setTitle(title)
        web.setDescription(desc)
        // A null bitmap falls back to the app's icon resource, so the web card always has a
        // thumbnail.
        val uMImage = if (image == null) {
            UMImage(mActivity, R.mipmap.icon)
        } else {
            UMImage(mActivity, image)
        }
        // The thumbnail is compressed as PNG before the SDK sends it.
        uMImage.compressFormat = Bitmap.CompressFormat.PNG
        web.setThumb(uMImage)
        shareAction.withMedia(web)
        shareAction.share()
    }

    fun shareMiniProgram(
        mActivity: Activity,
        with_media: UMMin,
        share_media: SHARE_MEDIA, action: View.OnClickListener? = null
    ) {
        // Uses the same callbacks as shareWebPage, including the RxBus event and the error-message
        // parsing; the caller builds the UMMin, so its content is set by the caller.
        val shareAction = ShareAction(mActivity).setPlatform(share_media)
            .setCallback(object : UMShareListener {
                override fun onStart(share_media: SHARE_MEDIA) {
                }

                override fun onResult(share_media: SHARE_MEDIA) {
                    action?.onClick(null)
                    mActivity.showToast(mActivity.resources
                            .getString(R.string.shareSuccess))
                    RxBus.post(ActionEvent(0))
                }

                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    var msg = ""
                    try {
                        val split =
                            throwable.localizedMessage.split("错误信息：")
                        if (split.size == 2) {
                            msg = split[1]
                        }
                    } catch (e: Exception) {
                        // 解析失败时不附加错误信息
                    } finally {
                        mActivity.showToast(mActivity.resources
                                .getString(R.string.shareFail) + " " + msg)
                    }
                }

                override fun onCancel(share_media: SHARE_MEDIA) {
                }
            })
        shareAction.withMedia(with_media)
        shareAction.share()
    }

    /**
     * 分享图片
     * @param share_media 平台类型
     * @param bitmap 分享的图片
     */
    fun shareImage(
        mActivity: Activity,
        share_media: SHARE_MEDIA,
        bitmap: Bitmap?,
        success: OnShareSuccess? = null
    ) {
        // Unlike the web and mini program shares, success here calls OnShareSuccess and posts no
        // RxBus event, and errors show the plain failure toast without the message.
        val shareAction = ShareAction(mActivity).setPlatform(share_media)
            .setCallback(object : UMShareListener {
                override fun onStart(share_media: SHARE_MEDIA) {
                }

                override fun onResult(share_media: SHARE_MEDIA) {
                    mActivity.showToast(mActivity.resources
                            .getString(R.string.shareSuccess))
                    success?.onSuccess()
                }

                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    mActivity.showToast(mActivity.resources
                            .getString(R.string.shareFail))
                }

                override fun onCancel(share_media: SHARE_MEDIA) {
                }
            })
        val imagePass = UMImage(mActivity, bitmap)
        imagePass.compressFormat = Bitmap.CompressFormat.PNG
        // Uses the image as its own thumbnail, so the preview and the full image come from the
        // same bitmap.
        imagePass.setThumb(imagePass)
        shareAction.withMedia(imagePass)
        shareAction.share()
    }

    /**
     * 分享文字
     * @param share_media 平台类型
     * @param text 分享显示的文字
     */
    fun shareText(
        mActivity: Activity, share_media: SHARE_MEDIA,
        text: String, success: OnShareSuccess? = null
    ) {

        // QQ text goes through shareToQq instead of the SDK, so success is never reported to the
        // callback on this path.
        if (share_media == SHARE_MEDIA.QQ) {
            shareToQq(mActivity, text)
            return
        }

        val shareAction = ShareAction(mActivity).setPlatform(share_media)
            .setCallback(object : UMShareListener {
                override fun onStart(share_media: SHARE_MEDIA) {
                }

                override fun onResult(share_media: SHARE_MEDIA) {
                    mActivity.showToast(mActivity.resources
                            .getString(R.string.shareSuccess))
                    success?.onSuccess()
                }

                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    mActivity.showToast(mActivity.resources
                            .getString(R.string.shareFail))
                }

                override fun onCancel(share_media: SHARE_MEDIA) {
                }
            })
        shareAction.withText(text)
        shareAction.share()
    }

    /**
     * 分享文字
     * @param mContext
     * @param content 分享显示的文字
     */
    fun shareToQq(mContext: Context, content: String) {
        // Checked first; when QQ is absent, only a toast is shown and nothing is copied.
        if (isQqInstalled(mContext)) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享")
            intent.putExtra(Intent.EXTRA_TEXT, content)
            // NEW_TASK lets a non-Activity context start the activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The explicit component targets QQ's entry activity directly, skipping the system
            // chooser.
            intent.component = ComponentName(
                "com.tencent.mobileqq",
                "com.tencent.mobileqq.activity.JumpActivity"
            )
            mContext.startActivity(intent)

            //复制到剪切板，供手动粘贴
            val clipboardManager = ClipboardHelper.getClipboardManager()
            // Copies the trimmed text after launching, as a fallback the user can paste if the
            // text does not arrive through the intent.
            clipboardManager.text = content.trim()
            Toast.makeText(mContext, "如不能分享，选择好友直接粘贴即可！", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(mContext, "您需要安装QQ客户端", Toast.LENGTH_LONG).show()
        }
    }

    private fun isQqInstalled(context: Context): Boolean {
        val packageManager = context.packageManager
        // Scans every installed package for QQ's package name; returns true on the first match and
        // false if none matches.
        val pinfo = packageManager.getInstalledPackages(0)
        for (pag in pinfo) {
            if (pag.packageName == "com.tencent.mobileqq"
            ) {
                return true
            }
        }
        return false
    }

    /**
     * 事件统计
     * @param eventId 事件id
     * @param operate 扩展参数
     */
    fun reportEvent(eventId: String, operate: String = "") {
        // An empty operate sends the event without a label; any other value is sent as the event's
        // label. The event is tied to SharkApp's top activity, not to a context passed by the
        // caller.
        if (operate.isEmpty())
            MobclickAgent.onEvent(
                SharkApp.requireTopActivity(),
                eventId
            )
        else
            MobclickAgent.onEvent(
                SharkApp.requireTopActivity(),
                eventId,
                operate
            )
    }

    fun shareFileToWeChat(
        filePath: String?,
        context: Context,
        share_media: SHARE_MEDIA = SHARE_MEDIA.WEIXIN
    ) {    //好友 or 朋友圈
        // The cast requires context to be an Activity; if WeChat is not installed, the call ends
        // with a toast.
        if (!isWeChatInstalled(context as Activity)) {
            //未安装微信
            context.showCustomToast("未安装微信")
            return
        }
        val intent = Intent()
        // WEIXIN opens the chat-share screen; any other value, such as WEIXIN_CIRCLE, opens the
        // timeline share screen.
        if (share_media == SHARE_MEDIA.WEIXIN) {
            val comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
            intent.component = comp
        } else {
            val comp =
                ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")
            intent.component = comp
        }
        intent.type = "image/*"
        var imageUri: Uri? = null
        // With a null filePath, no stream URI or read grant is added, and the intent goes out with
        // a null EXTRA_STREAM.
        if (filePath != null) {
            try {
                // A content URI through the app's FileProvider; another app may not read a file URI.
                imageUri = FileProvider.getUriForFile(context, "com.torromex.fileProvider", File(filePath))
                // The grant lets WeChat read the content URI for this one intent.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.putExtra(Intent.EXTRA_STREAM, imageUri)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_STREAM, imageUri)
        context.startActivity(intent)
    }

    /* 分享文字到微信 */
    //好友 or 朋友圈
    fun shareTextToWeChat(
        context: Context, content: String,
        share_media: SHARE_MEDIA = SHARE_MEDIA.WEIXIN
    ) {
        // Same Activity cast and install check as shareFileToWeChat.
        if (!isWeChatInstalled(context as Activity)) {
            //未安装微信
            context.showCustomToast("未安装微信")
            return
        }
        val intent = Intent()
        // Same component choice as shareFileToWeChat: WEIXIN goes to the chat screen and any other
        // value goes to the timeline.
        if (share_media == SHARE_MEDIA.WEIXIN) {
            val comp =
                ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
            intent.component = comp
        } else {
            val comp =
                ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")
            intent.component = comp
        }
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, content)
        // "Kdescription" carries the same content as EXTRA_TEXT.
        intent.putExtra("Kdescription", if (content.isEmpty()) "" else content)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    //打开微信
    fun openWeChat(context: Context) {
        try {
            val packageManager = context.packageManager// 获取packagemanager
            // When WeChat is not installed, the launch intent is null, the !! below throws, and
            // the catch ends the call silently.
            val launchIntent = packageManager?.getLaunchIntentForPackage("com.tencent.mm")

            // Builds a new MAIN/LAUNCHER intent around the launch component, so WeChat opens at
            // its launcher entry in a new task.
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val cmp = launchIntent!!.component
            intent.component = cmp
            context.startActivity(intent)
        } catch (ignore: Exception) {
        }
    }

    //是否安装微信
    fun isWeChatInstalled(activity: Activity): Boolean {
        // Asks the Umeng SDK, unlike isQqInstalled, which scans the installed packages.
        return UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)
    }

    /**
     * Adapts UMAuthListener to IUMengAuthCallback; with a null callback, every event does nothing.
     * The request code i is ignored in every method.
     */
    class UmengAuthListener(private val callback: IUMengAuthCallback?) : UMAuthListener {
        override fun onStart(share_media: SHARE_MEDIA) {
        }

        override fun onComplete(share_media: SHARE_MEDIA, i: Int, map: Map<String, String>) {
            // 授权成功后回调
            callback?.onAuthComplete(map)
        }

        override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
            val msg = throwable.message
            // Errors always report code -10001 with the throwable's message, which the !! requires
            // to be non-null.
            callback?.onAuthError(-10001, msg!!)
        }

        override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
            callback?.onAuthCancel()
        }
    }
}
