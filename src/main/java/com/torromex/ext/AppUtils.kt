/*
 * Top-level Android helpers for launching activities, system bars and UI flags, permissions,
 * toasts, unit conversion, network state, parsing of URLs, dates and file names, text encryption
 * and request signing, stored user info, and a device identifier. The activity launchers share one
 * debounce timestamp, lastClickTime, which they read and then stamp after launching. The
 * permission flows first call checkAndRequestPermissions with requestNow false as a pure check,
 * then either prompt or open the app's settings page. resolveDeviceId tries OAID, then IMEI, then
 * ANDROID_ID, and caches the result in AppPrefs so later calls reuse it.
 */
package com.torromex.ext

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Pair
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.common.io.BaseEncoding
import com.umeng.commonsdk.UMConfigure
import com.torromex.logging.LogUtils
import com.torromex.R
import com.torromex.app.SharkApp
import com.torromex.constant.Constant
import com.torromex.db.DatabaseManager
import com.torromex.db.bean.UserInfo
import com.torromex.manager.AppPrefs
import com.torromex.manager.ChannelHelper
import com.torromex.manager.NotificationHelper
import com.torromex.utils.NavBarUtils
import com.torromex.utils.OaidHelper
import com.torromex.widget.OpenNotifyDialog
import com.torromex.widget.dialog.PermissionsDialog
import net.wtking.dao.utils.DaoUtils
import java.net.URL
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.regex.Pattern

/**
 * Time in milliseconds of the last launch made through startActivity or startActivityWithTopFlags.
 * At 0, the first call always passes the 800 ms check.
 */
var lastClickTime: Long = 0

/**
 * Runs [action] with this context unless an activity was launched within the last 800 ms.
 */
inline fun Context.antiShakeClick(action: (Context) -> Unit) {
    // This function only reads lastClickTime and never writes it, so it runs again and again until
    // a launcher stamps a new time. Example: a launch at t=1000, then this at t=1500, is skipped;
    // at t=1800 it runs.
    if (System.currentTimeMillis() - lastClickTime >= 800) {
        action(this)
    }
}

/** 存储权限请求码 */
val storageRequestCode = 0x1011

/** 日历权限请求码 */
var calendarRequestCode = 0x1022

/**
 * 去除重复点击
 */
inline fun <reified T : Activity> Context.startActivity(
    bundle: Bundle? = null,
    requestCode: Int = -1
) {
    // Debounce: a call within 800 ms of the previous launch returns silently. With the last launch
    // at 10 000 ms, a call at 10 500 is dropped and a call at 10 800 goes ahead.
    if (System.currentTimeMillis() - lastClickTime < 800) {
        return
    }
    val intent = Intent(this, T::class.java)
    bundle?.also {
        intent.putExtras(it)
    }
    // A context that is not an Activity has no task to launch into, so the intent needs
    // FLAG_ACTIVITY_NEW_TASK.
    val isActivity = this is Activity
    if (!isActivity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    // A requestCode of -1 means no result is wanted. Only an Activity can receive results, so a
    // non-activity context that passes a code falls back to a plain startActivity.
    if (requestCode == -1) {
        startActivity(intent)
    } else if (isActivity) {
        (this as Activity).startActivityForResult(intent, requestCode)
    } else {
        startActivity(intent)
    }

    // The stamp is set only after a real launch, so a dropped call does not extend the 800 ms
    // window.
    lastClickTime = System.currentTimeMillis()
}

/**
 * 以CLEAR_TOP和SINGLE_TOP方式启动Activity
 */
private inline fun <reified T : Activity> Context.startActivityWithTopFlags(
    bundle: Bundle? = null,
    requestCode: Int = -1
) {
    if (System.currentTimeMillis() - lastClickTime < 800) {
        return
    }
    val intent = Intent(this, T::class.java)
    bundle?.also {
        intent.putExtras(it)
    }
    // Assigning flags replaces any flags already on the intent. An existing instance of T in the
    // task is brought forward with the activities above it cleared, and it is reused if it is
    // already on top.
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
    if (requestCode == -1) {
        startActivity(intent)
    } else if (this is Activity) {
        // The is-check smart-casts the receiver, so this resolves to
        // Activity.startActivityForResult.
        startActivityForResult(intent, requestCode)
    } else {
        startActivity(intent)
    }

    lastClickTime = System.currentTimeMillis()
}

/**
 * Scene transitions through ActivityOptions need Lollipop. Because requestCode follows the vararg,
 * callers can only pass it by name.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
private inline fun <reified T : Activity> Activity.startActivityWithSharedElements(
    bundle: Bundle? = null,
    vararg pairs: Pair<View, String>,
    requestCode: Int = -1
) {
    val intent = Intent(this, T::class.java)
    bundle?.also {
        intent.putExtras(it)
    }
    // The status and navigation bar backgrounds join the transition under the standard Window
    // transition names. Either view can be null when the window has none, so each one is added
    // only if present.
    val statusView = findViewById<View>(android.R.id.statusBarBackground)
    val navView = findViewById<View>(android.R.id.navigationBarBackground)
    val list = mutableListOf<Pair<View, String>>()
    statusView?.also {
        list.add(Pair.create(it, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME))
    }
    navView?.also {
        list.add(Pair.create(it, Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME))
    }
    // The caller's pairs are spread first and the bar pairs last, all into one shared-element set.
    val option = ActivityOptions.makeSceneTransitionAnimation(
        this,
        *pairs,
        *list.toTypedArray()
    )
    if (requestCode == -1) {
        startActivity(intent, option.toBundle())
    } else {
        startActivityForResult(intent, requestCode, option.toBundle())
    }
}

/**
 * 获取通知栏高度
 */
fun Context.getStatusBarHeight(): Int {
    // Looks up the framework dimen by name. If it is missing, the id is 0 and
    // getDimensionPixelSize throws Resources.NotFoundException.
    val resourceId = resources.getIdentifier(
        "status_bar_height", "dimen", "android"
    )
    return resources.getDimensionPixelSize(resourceId)
}

/**
 * 获取导航栏高度
 */
fun Context.getNavigationBarHeight(): Int {
    val resourceId = resources.getIdentifier(
        "navigation_bar_height",
        "dimen", "android"
    )
    // Returns 0 when the framework has no such dimen or hasNavigationBar reports no bar.
    if (resourceId > 0 && hasNavigationBar()) {
        return resources.getDimensionPixelSize(resourceId)
    }
    return 0
}

/**
 * Starts from the framework config_showNavigationBar value. The system property qemu.hw.mainkeys
 * overrides it: "1" means no bar, "0" forces a bar, and any other value, including empty, keeps
 * the config value.
 */
fun Context.hasNavigationBar(): Boolean {
    var result = false
    var id = resources
        .getIdentifier("config_showNavigationBar", "bool", "android")
    var hasNav = if (id > 0) {
        resources.getBoolean(id)
    } else false
    try {
        // SystemProperties is not public API, so it is reached by reflection. Its get method is
        // static, so the receiver given to invoke is ignored. Any failure falls back to the config
        // value.
        val clazz = Class.forName("android.os.SystemProperties")
        val m = clazz.getMethod("get", String::class.java)
        val navBarOverride = m.invoke(clazz, "qemu.hw.mainkeys") as String
        when (navBarOverride) {
            "1" -> result = false
            "0" -> result = true
            else -> result = hasNav
        }
    } catch (e: Exception) {
        result = hasNav
    }
    return result
}

/**
 * 清除全屏标志，显示状态栏
 */
fun Activity.setFullScreen() {
    // Removes only SYSTEM_UI_FLAG_FULLSCREEN, which makes the status bar visible again. Other
    // flags stay as they are.
    clearSystemUiFlags(View.SYSTEM_UI_FLAG_FULLSCREEN)
}

/**
 * 显示导航栏
 */
fun Activity.showNavigationBar() {
    clearSystemUiFlags(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
}

/**
 * 沉浸式状态栏
 */
fun Activity.enterImmersiveMode() {
    // The layout extends under the status bar and the bar is hidden. With sticky immersive, a
    // swipe shows the bars only for a while, and no flags are cleared when it does.
    addSystemUiFlags(
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    )
}

/**
 * 沉浸式隐藏导航栏
 */
fun Activity.enterLayoutFullscreen() {
    // Same pattern as enterImmersiveMode, applied to the navigation bar instead of the status bar.
    addSystemUiFlags(
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    )
}

/**
 * add systemUiFlags
 */
fun Activity.addSystemUiFlags(flags: Int) {
    // OR keeps the flags already set. For example, current 0x4 with flags 0x2 gives 0x6. Below
    // KitKat the call does nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        window.decorView.systemUiVisibility = flags or window.decorView.systemUiVisibility
    }
}

/**
 * remove systemUiFlags
 */
fun Activity.clearSystemUiFlags(flags: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        // AND with the inverted mask clears only the given bits. For example, 0x6 with flags 0x4
        // leaves 0x2.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and flags.inv()
    }
}

/**
 * 包名
 */
fun Context.getAppPackageName(): String {
    return this.packageName
}

/**
 * 版本名
 */
fun Context.getAppVersionName(): String {
    // Reads this app's own PackageInfo. If the lookup fails, the !! below throws, and a null
    // versionName becomes "".
    val packageManager = this.packageManager
    var packageInfo: PackageInfo? = null
    try {
        packageInfo = packageManager.getPackageInfo(this.packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return packageInfo!!.versionName ?: ""
}

/**
 * 版本号
 */
fun Context.getAppVersionCode(): Int {
    val packageManager = this.packageManager
    var packageInfo: PackageInfo? = null
    try {
        packageInfo = packageManager.getPackageInfo(this.packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    // Uses the int versionCode field. The same !! rule applies if the lookup failed.
    return packageInfo!!.versionCode
}

/**
 * 获取deviceId
 */
fun Context.getDeviceId(): String {
    // Goes through resolveDeviceId, so after the first call the value comes from the AppPrefs
    // cache.
    return resolveDeviceId(this)
}

/**
 * 请求存储权限
 */
fun Activity.requestStoragePermission(checkPermission: Boolean = false): Boolean {
    // The check-only call returns true at once when the permission is already granted. Otherwise
    // the user first sees PermissionsDialog, and this call returns false whatever they choose
    // later.
    if (checkAndRequestPermissions(
            this,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            storageRequestCode, false
        )
    ) {
        //已经有权限
        return true
    }
    // allow() either shows the system prompt or opens settings. The rationale flag is false both
    // before the first request and after the user chose not to be asked again. So when the pref
    // label is false and no rationale is due, the settings page opens instead of the prompt.
    val successCallback = object : PermissionsDialog.PermissionCbk {
        override fun allow() {
            if (AppPrefs.instance.isLabelTrue("key_photo_permission") ||
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this@requestStoragePermission,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                //申请权限
                checkAndRequestPermissions(
                    this@requestStoragePermission,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    storageRequestCode
                )
            } else {
                //跳入权限设置界面跳转系统设置页面打开权限
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The details-settings screen needs a "package" scheme URI that names this app.
                intent.data = Uri.fromParts("package", this@requestStoragePermission.packageName, null)
                // Both the storage and calendar flows use request code 0x1002 for the settings
                // page.
                this@requestStoragePermission.startActivityForResult(intent, 0x1002)
            }
        }

        // Refusing does nothing, so the false already returned stands.
        override fun refuse() {

        }
    }
    val dialog = PermissionsDialog(this, successCallback)

    // With checkPermission true, the dialog gets a custom title and message; otherwise it shows
    // its default text.
    if (checkPermission) {
        dialog.show("访问您的存储权限", "启用后指尖省钱可更新到最新版本")
    } else {
        dialog.show()
    }
    return false
}

/**
 * 请求日历权限
 */
fun Activity.requestCalendarPermission(): Boolean {
    // Like the storage variant, this call only checks, with requestNow false.
    // The branch below then requests or opens settings.
    if (checkAndRequestPermissions(
            this,
            arrayOf(
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR
            ), calendarRequestCode, false
        )
    ) {
        //已经有权限
        return true
    }
    // Unlike the storage flow, no explanatory dialog is shown first. Only WRITE_CALENDAR is
    // checked for a rationale, although both permissions are requested.
    if (AppPrefs.instance.isLabelTrue("key_calendar_permission") ||
        ActivityCompat.shouldShowRequestPermissionRationale(
            this@requestCalendarPermission,
            Manifest.permission.WRITE_CALENDAR
        )
    ) {
        //申请权限
        checkAndRequestPermissions(
            this@requestCalendarPermission,
            arrayOf(
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR
            ),
            calendarRequestCode
        )
    } else {
        //跳入权限设置界面跳转系统设置页面打开权限
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", this.packageName, null)
        this.startActivityForResult(intent, 0x1002)
    }
    // Returns false even when a prompt is shown. The outcome arrives later through the activity's
    // permission or activity result callbacks.
    return false
}

/**
 * 显示通知栏打开提示
 */
fun Activity.showNotifyDialog() {

    // NavBarUtils decides first whether a dialog may appear on this activity at all.
    if (!NavBarUtils.canShowDialog(this)) {
        return
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        // The dialog appears only when notifications are turned off for the app, on KitKat and
        // later.
        if (!NotificationHelper.instance.areNotificationsEnabled(this)) {
            OpenNotifyDialog(this).show()
        }
    }
}

/**
 * 请求权限
 * @return 已经通过了权限
 */
fun checkAndRequestPermissions(
    activity: Activity,
    permissions: Array<out String>,
    requestCode: Int,
    requestNow: Boolean = true
): Boolean {
    // Keeps only the permissions not yet granted, so a request asks just for the missing ones. An
    // empty permissions array gives an empty list and returns true.
    val needPermission = permissions.filter {
        ContextCompat.checkSelfPermission(activity, it) !=
                PackageManager.PERMISSION_GRANTED
    }
    if (needPermission.isEmpty()) {
        //已经有权限
        return true
    }
    // With requestNow false this is a pure check and never prompts.
    if (requestNow) {
        //申请权限
        ActivityCompat.requestPermissions(
            activity,
            needPermission.toTypedArray(),
            requestCode
        )
    }
    return false
}

/**
 * 请求权限
 * @return 已经通过了权限
 */
fun checkAndRequestPermissions(
    fragment: Fragment,
    permissions: Array<out String>,
    requestCode: Int,
    requestNow: Boolean = true
): Boolean {
    // If the fragment is not attached to a context, this returns false without requesting
    // anything.
    val context = fragment.context ?: return false

    val needPermission = permissions.filter {
        ContextCompat.checkSelfPermission(context, it) !=
                PackageManager.PERMISSION_GRANTED
    }
    if (needPermission.isEmpty()) {
        //已经有权限
        return true
    }
    if (requestNow) {
        //申请权限
        fragment.requestPermissions(
            needPermission.toTypedArray(),
            requestCode
        )
    }
    return false
}

/**
 * 显示Toast
 */
fun Context.showToast(charSequence: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    // Default duration is LENGTH_SHORT.
    Toast.makeText(this, charSequence, duration)?.also {
        it.show()
    }
}

/**
 * 显示Toast
 */
fun Context.showToast(strResId: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, strResId, duration)?.also {
        it.show()
    }
}

/**
 * 显示自定义Toast
 */
fun Context.showCustomToast(charSequence: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    // The toast uses a TextView built in code instead of the platform layout, styled with the
    // common toast background and white text.
    val toast = Toast(this).also {
        it.duration = duration
    }
    val toastView = TextView(this)
    toastView.text = charSequence
    toastView.background = ActivityCompat.getDrawable(this, R.drawable.bg_toast_common)
    toastView.setTextColor(ActivityCompat.getColor(this, R.color.white))
    // Padding is 20 dp across and 6 dp down. At a density of 3 that is 60 px and 18 px.
    toastView.setPadding(dpToPx(20), dpToPx(6), dpToPx(20), dpToPx(6))
    toastView.textSize = 15f
    // Gravity anchors the toast at the bottom, raised by one eighth of the screen height. A 2400
    // px screen gives 300 px.
    toast.view = toastView
    //修改高度
    toast.setGravity(
        Gravity.BOTTOM,
        0,
        getScreenHeight() / 8
    )
    toast.show()
}

/**
 * 显示自定义Toast
 */
fun Context.showCustomToast(strResId: Int, duration: Int = Toast.LENGTH_SHORT) {
    val toast = Toast(this).also {
        it.duration = duration
    }
    val toastView = TextView(this)
    // Same as the CharSequence variant, but the text comes from a string resource.
    toastView.text = resources.getString(strResId)
    toastView.background = ActivityCompat.getDrawable(this, R.drawable.bg_toast_common)
    toastView.setTextColor(ActivityCompat.getColor(this, R.color.white))
    toastView.setPadding(dpToPx(20), dpToPx(6), dpToPx(20), dpToPx(6))
    toastView.textSize = 15f
    toast.view = toastView
    // Uses the same bottom offset of screen height / 8 as the other custom toasts.
    toast.setGravity(
        Gravity.BOTTOM,
        0,
        getScreenHeight() / 8
    )
    toast.show()
}

/**
 * 显示自定义Toast
 */
fun Context.showSuccessToast(msg: String, duration: Int = Toast.LENGTH_LONG) {
    val toast = Toast(this).also {
        it.duration = duration
    }
    // Inflates with a null parent, so layout params on the layout's root are not applied. If the
    // layout lacks R.id.toastMsg, the safe call leaves the message unset.
    val toastView = LayoutInflater.from(this).inflate(R.layout.toast_success_result, null)
    toastView.findViewById<TextView>(R.id.toastMsg)?.text = msg
    toast.view = toastView

    toast.setGravity(
        Gravity.BOTTOM,
        0,
        getScreenHeight() / 8
    )
    toast.show()
}

/**
 * The default margin expression runs on each call against the receiver, so it uses the current
 * screen height. Any layoutRes passed in must contain R.id.toastMsg for msg to appear.
 */
fun Context.showToastWithLayout(
    msg: String,
    duration: Int = Toast.LENGTH_LONG,
    gravity: Int = Gravity.BOTTOM,
    heightMargin: Int = getScreenHeight() / 6,
    layoutRes: Int = R.layout.toast_comment_rectangle
) {
    val toast = Toast(this).also {
        it.duration = duration
    }
    val toastView = LayoutInflater.from(this).inflate(layoutRes, null)
    toastView.findViewById<TextView>(R.id.toastMsg)?.text = msg
    toast.view = toastView

    toast.setGravity(
        gravity,
        0,
        heightMargin
    )
    toast.show()
}

/**
 * 获取屏幕宽度
 */
fun Context.getScreenWidth(): Int {
    // Reads the default display's metrics through WindowManager, which give the area available to
    // the app.
    val metrics = DisplayMetrics()
    (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        .getMetrics(metrics)
    return metrics.widthPixels
}

/**
 * 获取屏幕高度
 */
fun Context.getScreenHeight(): Int {
    // Same source as getScreenWidth. The toast helpers use this height for their offsets.
    val metrics = DisplayMetrics()
    (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        .getMetrics(metrics)
    return metrics.heightPixels
}

/**
 * dp转换成px
 */
fun Context.dpToPx(dp: Int): Int {
    // Adding 0f turns dp into a Float, and the result is truncated. For example, 3 dp at density
    // 2.625 gives 7.875, which becomes 7.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp + 0f,
        resources.displayMetrics
    ).toInt()
}

/**
 * dp转换成px
 */
fun Context.dpToPx(dp: Float): Float {
    // The Float overload returns the exact scaled value with no rounding.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp,
        resources.displayMetrics
    )
}

/**
 * sp转换成px
 */
fun Context.spToPx(spValue: Float): Int {
    // Adding 0.5f rounds to the nearest pixel. For example, 14 sp at scaledDensity 2.625 gives
    // 36.75 + 0.5 = 37.25, which becomes 37.
    val fontScale = resources.displayMetrics.scaledDensity
    return (spValue * fontScale + 0.5f).toInt()
}

/**
 * 网络是否连通
 * @return true：网络连通；false：网络不通
 */
fun Context.isNetworkAvailable(): Boolean {
    val connectivity = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // activeNetworkInfo is null when there is no default network, and then this returns false.
    val info = connectivity.activeNetworkInfo
    return info != null && info.isAvailable
}

/**
 * 获取WIFI的IP地址
 */
fun Context.getWifiIpAddress(): String {
    try {
        val wifiManager = getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        // WifiInfo packs the IPv4 address into an int, and the result is the decimal text of that
        // int.
        val ipAddress = wifiInfo.ipAddress
        return ipAddress.toString()
    } catch (ex: Exception) {
        // On any failure it returns a message string instead of throwing, so callers get text that
        // is not a number.
        return " 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n" + ex.message
    }

}

/**
 * WIFI是否连通
 * @return true：WIFI连通；false：WIFI不通
 */
fun Context.isWifiConnected(): Boolean {
    val connectivity = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val info = connectivity.activeNetworkInfo
    // True only when the active default network is of type TYPE_WIFI.
    return info != null && info.type == ConnectivityManager.TYPE_WIFI
}

/**
 * 截屏
 */
fun ViewGroup.captureView(): Bitmap? {
    // Measuring with UNSPECIFIED lets the view report its wanted size with no parent limits. No
    // layout pass follows, so drawing uses the current layout. A zero width or height returns
    // null.
    measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    if (measuredWidth == 0 || measuredHeight == 0) {
        return null
    }
    LogUtils.log(this, "do screenShot", "width is ${measuredWidth}, height is ${measuredHeight}")
    //根据view的宽高，创建一个bitmap，格式是4位，宽高与view一致
    val bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_4444)

    //构建画布，意思就是画到bitmap上
    val c = Canvas(bitmap)
    //把view的内容画到画布上面
    draw(c)
    // ARGB_4444 takes 2 bytes per pixel, so a 1080x1920 capture needs about 4.1 MB.
    return bitmap
}

/**
 * 解密
 */
fun decryptText(content: String?, addCut: Boolean = false): String {
    // Null or empty input returns "" before any decoding. Otherwise the text is Base64-decoded,
    // decrypted with addCut passed through, and read as UTF-8. A null result becomes "".
    if (content.isNullOrEmpty()) {
        return ""
    }
    val resultBPlain = CryptoUtils.decrypt(
        CryptoUtils.decodeBase64(content),
        addCut
    )
    return String(resultBPlain ?: byteArrayOf(), Charset.forName("UTF-8")) ?: ""
}

/**
 * 加密
 */
fun encryptText(content: String?, cutKey: Boolean = false): String {
    if (content.isNullOrEmpty()) {
        return ""
    }
    // Encrypts the UTF-8 bytes and encodes them with Guava's standard padded Base64. A null
    // encrypt result returns "".
    val result = CryptoUtils.encrypt(content.toByteArray(), cutKey) ?: return ""
    return BaseEncoding.base64().encode(result)
}

/**
 * 截取域名
 */
fun getDomainParts(host: String?): MutableList<String> {
    val list = mutableListOf<String>()
    if (host == null) {
        return list
    }
    var count = 0
    var start = 0
    var end = 0
    if (host.contains("/")) {
        for (i in host.indices) {
            if (host[i] == '/') {
                count++
                if (host.split("/").size - 1 == 2) {
                    end = host.length
                    if (count == 2) {
                        start = i
                    }
                } else {
                    if (count == 2) {
                        start = i
                    } else if (count == 3) {
                        end = i
                    }
                }
            }
        }
    } else {
        // 没有斜杠时从第一个字符开始截取
        start = -1
        end = host.length
    }

    var replace = ""
    try {
        // Bad bounds throw and are swallowed. For example, "a/b" leaves start=0 and end=0, so the
        // result is a single empty string, [""].
        replace = host.substring(start + 1, end)

    } catch (e: Exception) {

    }
    return replace.split(".") as MutableList<String>
}

/**
 * 截取URL中的HOST信息
 */
fun getUrlHost(url: String?, hasProtocol: Boolean = false): String {
    if (url == null) {
        return ""
    }
    var count = 0
    var start = 0
    var end = 0
    for (i in url.indices) {
        if (url[i] == '/') {
            count++
            if (url.split("/").size - 1 == 2) {
                end = url.length
                if (count == 2) {
                    start = i
                }
            } else {
                if (count == 2) {
                    start = i
                } else if (count == 3) {
                    end = i
                }
            }
        }
    }

    var replace = ""
    try {
        // With hasProtocol the scheme and slashes are kept, because the substring starts at 0. If
        // there are no slashes, both branches give "".
        replace = if (hasProtocol) {
            url.substring(0, end)
        } else {
            url.substring(start + 1, end)
        }

    } catch (e: Exception) {

    }
    return replace
}

/**
 * 获得本地图片
 */
fun Context.getDrawableResId(drawableName: String): Int {
    // Looks up a drawable in this app's package by name and returns 0 if there is none.
    return this.resources.getIdentifier(drawableName, "drawable", this.packageName)
}

/**
 * 字符串转Millis
 */
fun String.toMillis(): Long {
    // An empty string gives 0.
    if (this.isEmpty()) {
        return 0
    }
    //去掉小数点
    if (this.length == 17 && this[10].toString() == ".") {
        // A 17-character value with a dot at index 10, such as "1603871823.123456", keeps only the
        // whole seconds: 1603871823000.
        return this.substring(0, 10).toLong() * 1000
    }
    // isDigitsOnly limits these cases to ASCII digits. Thirteen digits are taken as milliseconds
    // and ten digits as seconds.
    if (this.length == 13 && isDigitsOnly(this)) {
        //1603871823931
        return toLong()
    }
    if (this.length == 10 && isDigitsOnly(this)) {
        //1603871823
        return toLong() * 1000
    }

    // The format is chosen by separators: "2020-10-28 15:57:03" uses the dash-colon pattern, a
    // slash-colon string uses the slash pattern, and anything else is parsed as packed digits.
    // Parsing uses the default time zone.
    val df = when {
        this.contains("-") && this.contains(":") && this.contains(".") -> {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS")
        }
        this.contains("-") && this.contains(":") -> {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        }
        this.contains("/") && this.contains(":") -> {
            SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        }
        else -> {
            SimpleDateFormat("yyyyMMddHHmmssSSSS")
        }
    }
    try {
        // A parse failure or null result lands in the catch and returns 0.
        val parse = df.parse(this)!!
        var millis = parse.time
        // Any epoch value with more than 13 digits keeps only its first 13.
        if (millis.toString().length > 13) {
            millis = millis.toString().substring(0, 13).toLong()
        }
        return millis
    } catch (e: Exception) {
        return 0.toLong()
    }
}

/**
 * 特殊字符串
 */
fun String.containsSpecialChars(): Boolean {
    // True if any listed ASCII or full-width punctuation, space, underscore, newline, carriage
    // return or tab appears anywhere. The ASCII hyphen and double quote are not in the set, so
    // "a-b" returns false, and "" returns false.
    val regex =
        "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？《》]|\n|\r|\t"
    val pattern = Pattern.compile(regex)
    val matcher = pattern.matcher(this)
    return matcher.find()
}

/**
 * check digits
 */
fun isDigitsOnly(str: String): Boolean {
    // The pattern uses *, so an empty string also counts as digits only.
    return Pattern.compile("[0-9]*").matcher(str).matches()
}

/**
 * Any bad index returns "" instead of throwing. For example, "abc".safeSubstring(1, 5) gives "".
 */
fun String.safeSubstring(startIndex: Int, endIndex: Int): String {
    return try {
        this.substring(startIndex, endIndex)
    } catch (ex: Exception) {
        ex.printStackTrace()
        ""
    }
}

/**
 * The single-index overload follows the same rule, so "abc".safeSubstring(4) gives "".
 */
fun String.safeSubstring(startIndex: Int): String {
    return try {
        this.substring(startIndex)
    } catch (ex: Exception) {
        ex.printStackTrace()
        ""
    }
}

fun Activity.openAppMarket(packageName: String?) {

    // The build channel picks which store app should handle the market link. An unknown channel
    // leaves marketPackage null, and then any handler may open it.
    val channel = ChannelHelper.getChannel(SharkApp.instance)

    val marketPackage: String? = when (channel) {
        "tencent" -> {
            "com.tencent.android.qqdownloader"
        }
        "xiaomi" -> {
            "com.xiaomi.market"
        }
        "zjoppo" -> {
            "com.oppo.market"
        }
        "zjvivo" -> {
            "com.bbk.appstore"
        }
        "zjmeizu" -> {
            "com.meizu.mstore"
        }
        "m360" -> {
            "com.qihoo.appstore"
        }
        "baidu" -> {
            "com.hiapk.marketpho"
        }
        "zjsamsung" -> {
            "com.sec.android.app.samsungapps"
        }
        "zjhuawei" -> {
            "com.huawei.appmarket"
        }
        else -> {
            null
        }
    }

    try {
        // An empty packageName means this app's own listing. The intent is limited to the
        // channel's store when one is known.
        if (packageName == "") {
            val uri = Uri.parse("market://details?id=${this.packageName}")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            marketPackage?.also {
                intent.setPackage(it)
            }
            this.startActivity(intent)
        } else {
            val uri = Uri.parse("market://details?id=${packageName}")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            marketPackage?.also {
                intent.setPackage(it)
            }
            this.startActivity(intent)
        }
    } catch (ex: java.lang.Exception) {
        // With no known store, the first attempt was already open to any handler, so only the
        // toast is left. With a known store, the retry drops setPackage so another market can
        // handle the link.
        if (marketPackage == null) {
            showToast("未安装应用市场")
        } else {
            try {
                val uri = Uri.parse("market://details?id=${if (packageName == "") this.packageName else packageName}")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this.startActivity(intent)
            } catch (ex: java.lang.Exception) {
                showToast("未安装应用市场")
            }
        }
    }
}

/**
 * window.attributes returns a copy, so it has to be assigned back for the new alpha (0 to 1) to
 * take effect.
 */
fun Activity.setWindowAlpha(alpha: Float) {
    val lp = window.attributes
    lp.alpha = alpha
    window.attributes = lp
}

fun String.getFileExtension(): String {
    return try {
        if (this.isNotEmpty()) {
            // The text after the last dot is trimmed, and one trailing special character is
            // removed. So "photo.png?" gives "png", "archive" and "a." give "", and "a. " trims to
            // empty and ends in the catch with "".
            val split = this.split(".")
            val tmp = split.lastOrNull()
            (if (split.size > 1 && tmp?.isNotEmpty() == true) {
                val tmp0 = tmp.trim()
                if (tmp0.last().toString().containsSpecialChars()) {
                    tmp0.substring(0, tmp0.length - 1)
                } else {
                    tmp0
                }
            } else {
                ""
            })
        } else {
            ""
        }
    } catch (ex: Exception) {
        ""
    }
}

fun String.getUrlFileSuffix(): String {
    return try {
        if (this.isNotEmpty()) {
            val pattern = Pattern.compile("\\S*[?]\\S*")
            // "a.jpg?v=1" gives "jpg". The piece after the last dot is taken, and a missing
            // dot ends in the catch with "".
            val fileName = this.split("/").get(this.split("/").size -1 )

            // The ? test runs on the whole URL, but the split uses only the last path segment. For
            // "a.jpg?" the empty query piece is dropped, size is 1, and the result is "".
            val suffix = if (pattern.matcher(this).find()) {
                var suffixStr = fileName.split(Regex("\\?")).dropLastWhile { it.isEmpty() }
                if (suffixStr.size > 1) {
                    suffixStr = suffixStr[0].split(Regex("\\.")).dropLastWhile { it.isEmpty() }
                    // drop(1) removes the base name. A name with no dot leaves an empty list,
                    // last() throws, and the catch returns "".
                    suffixStr.drop(1).last()
                } else {
                    ""
                }
            } else {
                // Without a query, the last dot piece of the file name is taken: "dir/b.tar.gz"
                // gives "gz".
                fileName.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.drop(1).last()
            }

            suffix

        } else {
            ""
        }
    } catch (ex: Exception) {
        ""
    }
}

/**
 * 应用是否处于后台
 */
@SuppressLint("NewApi")
fun Context.isAppInBackground(): Boolean {
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    var isInBackground = true
    // On API 21 and later, the app counts as in the foreground only if some process with
    // IMPORTANCE_FOREGROUND lists this package. If none does, the default true stands.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
        val runningProcesses = activityManager.runningAppProcesses
        if (runningProcesses != null && runningProcesses.size > 0) {
            for (processInfo in runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (activeProcess in processInfo.pkgList) {
                        if (activeProcess == packageName) {
                            isInBackground = false
                        }
                    }
                }
            }
        }
    } else {
        // Older versions check whether the top activity of the most recent task belongs to this
        // package.
        val topActivity = activityManager.getRunningTasks(1)[0].topActivity
        if (topActivity?.packageName == packageName) {
            isInBackground = false
        }
    }
    return isInBackground
}

/**
 * 判断是否是手机号
 */
fun isValidPhoneNumber(mobile: String): Boolean {
    // The number must be exactly 11 ISO digits before any pattern is tried.
    if (TextUtils.isEmpty(mobile)) return false
    if (mobile.length != 11) return false
    for (element in mobile) {
        if (!PhoneNumberUtils.isISODigit(element)) {
            return false
        }
    }
    //优先使用本地保存的号段规则
    val reg = AppPrefs.instance.getHaoduanReg().let {
        if (it.isNotEmpty()) {
            it
        } else {
            "^1(3|4|5|6|7|8)\\d{9}$"
        }
    }
    return Pattern.compile(reg).matcher(mobile).matches()
}

/**
 * 验证邮箱
 */
fun isValidEmail(mobile: String): Boolean {
    val regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)\$"
    return Pattern.compile(regex).matcher(mobile).matches()
}

/**
 * *遮掩手机号
 */
fun maskPhoneNumber(mobile: String): String {
    // Keeps the first 3 and last 4 digits: "13812345678" becomes "138****5678". A number that
    // fails isValidPhoneNumber gives "".
    return if (!isValidPhoneNumber(mobile)) {
        ""
    } else {
        (mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length))
    }
}

/**
 * 获取签名后的url
 */
fun buildSignedUrl(
    context: Context,
    ts: String,
    guid: String,
    host: String,
    body: String,
    methodReq: String = "POST"
): String {

    // URL throws MalformedURLException for a host that cannot be parsed. Only the path is used in
    // the signature.
    val path = URL(host).path
    // The parts are joined with no separators in a fixed order: method, path, body, timestamp,
    // guid, login token, then Constant.SIGNKEY. Changing that order changes the signature.
    var oriGinalSignedUrl = methodReq + path + body + ts + guid + AppPrefs.instance.getLoginToken() + Constant.SIGNKEY
    LogUtils.log(context, "NET_URLSIGN", "\nhost=>$host\nsigned->${CryptoUtils.sign(oriGinalSignedUrl, false)}")
    return CryptoUtils.sign(oriGinalSignedUrl, false)
}

/**
 * 获取UserInfo
 */
fun Context.getUserInfo(): UserInfo? {
    return try {
        // Returns the first stored UserInfo row, or null when there is no session, the table is
        // empty, or an exception occurs. The Context receiver is not used.
        DatabaseManager.getSession()?.userInfoDao?.loadAll()?.firstOrNull()
    } catch (ex: Exception) {
        null
    }
}

/**
 * 获取UserInfo
 */
fun getUserInfo(): UserInfo? {
    return try {
        // Same lookup as the Context overload, for callers that have no Context.
        DatabaseManager.getSession()?.userInfoDao?.loadAll()?.firstOrNull()
    } catch (ex: Exception) {
        null
    }
}

/**
 * 保存UserInfo
 */
fun saveUserInfo(userInfo: UserInfo) {
    // Throws a NullPointerException when DatabaseManager has no session.
    val userInfoDao = DatabaseManager.getSession()!!.userInfoDao
    DaoUtils.save(userInfoDao, userInfo)
}

/**
 * 判断版本是否更新
 */
fun Context.isAppUpdated(): Boolean {
    val packageManager = this.packageManager
    val packageInfo = packageManager.getPackageInfo(this.packageName, 0)

    // The two times are equal for a fresh install and differ once the app has been updated.
    return packageInfo.firstInstallTime != packageInfo.lastUpdateTime
}

/**
 * 获取deviceId
 */
fun Context.getDeviceIdWithSource(): kotlin.Pair<Int, String> {

    // Source codes are 2 for OAID, 1 for IMEI and 4 for ANDROID_ID. An exception before any branch
    // assigns leaves (1, "0"). Unlike resolveDeviceId, nothing here is cached.
    var id = "0"
    var source = 1
    try {
        val androidId = Settings.System.getString(this.contentResolver, Settings.Secure.ANDROID_ID)

        //获取OAID
        val oaid = OaidHelper.getOaid()
        // The permission check uses the top activity only as a context and with requestNow false,
        // so it never prompts. With no top activity, null == true is false and ANDROID_ID is used.
        if (oaid.isNotEmpty()){
            source = 2
            id = oaid
        }else if (SharkApp.mTopActivity?.let { activist ->
                checkAndRequestPermissions(
                    activist,
                    arrayOf(Manifest.permission.READ_PHONE_STATE),
                    0,
                    false
                )
            } == true){
            //获取IMEI
            val telephonyManager = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // getImei is called by reflection. If it is missing or refused, the exception skips
            // the remaining assignments and the initial values are returned.
            val getM = telephonyManager::class.java.getMethod("getImei")

            val imei = getM.invoke(telephonyManager) as? String
            if (!imei.isNullOrEmpty()) {
                source = 1
                id = imei
            } else {
                source = 4
                id = androidId ?: "0"
            }
        } else {
            source = 4
            id = androidId ?: "0"
        }
    } catch (e: Exception) {
        LogUtils.log(this, "kuaishouparam", e.toString())
    }
    LogUtils.log(this, "kuaishouparam", "$source====$id")
    return kotlin.Pair(source, id)
}

/**
 * 获取deviceId
 */
fun resolveDeviceId(context: Context): String {

    // The cached value counts as unset when empty or "0", so a fallback of "0" is worked out again
    // on the next call.
    val bagTime = AppPrefs.instance.getLabelValue("key_device_id")
    var id: String
    if (bagTime.isEmpty() || bagTime == "0") {
        try {
            val androidId = Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            //获取OAID
            val oaid = OaidHelper.getOaid()
            if (oaid.isNotEmpty()){
                LogUtils.log(context, "DeviceId", "oaid===${oaid}")
                id = oaid
            }
            else if (SharkApp.mTopActivity?.let { activist ->
                    checkAndRequestPermissions(
                        activist,
                        arrayOf(Manifest.permission.READ_PHONE_STATE),
                        0,
                        false
                    )
                } == true){
                //获取IMEI
                val telephonyManager =
                        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // The IMEI lookup is the same reflective call as in getDeviceIdWithSource. Any
                // exception moves to the Umeng UMID below.
                val getM = telephonyManager::class.java.getMethod("getImei")

                val imei = getM.invoke(telephonyManager) as? String
                if (!imei.isNullOrEmpty()) {
                    LogUtils.log(context, "DeviceId", "有权限imei===${imei}")
                    id = imei
                } else {
                    LogUtils.log(context, "DeviceId", "有权限 androidid===${androidId}")
                    id = androidId ?: "0"
                }

            } else {
                LogUtils.log(context, "DeviceId", "没权限 androidid===${androidId}")
                id = androidId ?: "0"
            }
        } catch (e: Exception) {
            //获取取友盟的总设备id
            id = UMConfigure.getUMIDString(SharkApp.instance)
            // The Umeng id is used only when the OAID, IMEI or ANDROID_ID path throws.
            LogUtils.log(context, "DeviceId", "获取异常 umid===$id")
        }

        // Whatever was resolved is stored, even "0", which a later call replaces.
        AppPrefs.instance.setLabelString("key_device_id", id)
    } else {
        // A cache hit rereads the same key and logs it without any device lookups.
        id = AppPrefs.instance.getLabelValue("key_device_id")
        LogUtils.log(context, "DeviceId", "本地值->${id}")
    }

    return id
}

/**
 *  埋点詳情
 */
fun Context.logEvent(eventName: String) {
}
