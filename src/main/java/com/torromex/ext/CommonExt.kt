/*
 * Stateless helpers used across screens: ad checks on list beans, flat JSON-to-map parsing,
 * Activity lookup from a Context, price arithmetic on numeric strings, installed-app checks and
 * URL opening, and fragment transactions. The price helpers parse prices and commissions as Float,
 * using 0 for unparsable text. They format computed results through BigDecimal at two decimals,
 * half-up, with trailing zeros stripped. The two subsidy helpers also read a subsidy amount from
 * AppPrefs.
 */
package com.torromex.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.torromex.R
import com.torromex.db.bean.NewsAdListBean
import com.torromex.db.bean.NewsRetBean
import com.torromex.manager.AppPrefs
import java.math.BigDecimal

// ==================== 新闻广告判断 ====================

/**
 * 新闻列表广告项判断
 * 条件：是广告 && 原始URL不以"http"开头 && 描述不以"#activity#"开头
 */
fun NewsAdListBean.isInnerAd(): Boolean =
    isAD == 1
            && !decryptText(originalUrl, true).startsWith("http")
            && !description.startsWith("#activity#")

/**
 * 资讯列表广告项判断
 * 条件：是广告 && 原始URL不以"http"开头
 */
fun NewsRetBean.NewsListBean.isInnerNewsAd(): Boolean =
    isAD == 1
            && !decryptText(originalUrl, true).startsWith("http")

// ==================== String 扩展 ====================

/**
 * JSON字符串 转 Map<String, String>
 *
 * 用法：
 * ```
 * val json = """{"key1":"val1","key2":"val2"}"""
 * val map = json.parseJsonToMap()
 * ```
 */
fun String.parseJsonToMap(): Map<String, String>? {
    // Malformed text or a non-object top level is printed and yields null; "{}" yields an empty
    // map.
    return try {
        val jsonObject = org.json.JSONObject(this)
        val keys = jsonObject.keys()
        val map = HashMap<String, String>()
        while (keys.hasNext()) {
            val key = keys.next()
            // getString returns the text form of non-string values, so a number 3 is stored as
            // "3".
            val value = jsonObject.getString(key)
            map[key] = value
        }
        map
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

// ==================== Context 扩展 ====================

/**
 * 从 Context 安全向上查找 Activity
 * 用法：`context.findActivity()`
 */
fun Context.findActivity(): android.app.Activity? {
    // Recurses through wrapper base contexts until an Activity is found; a context that is neither
    // an Activity nor a ContextWrapper ends the search with null.
    if (this is android.app.Activity) return this
    if (this is ContextWrapper) return baseContext.findActivity()
    return null
}

// ==================== 价格计算扩展 ====================

/**
 * 原价加佣金价
 * @param commission 佣金字符串
 * @return 计算结果字符串
 */
fun String.addPrice(commission: String): String {
    // Example: "10" plus "2" is 12.0, which is rounded to 12.00 and stripped to "12";
    // "10".addPrice("abc") gives "10" because the commission becomes 0.
    val b = try {
        commission.toFloat()
    } catch (e: Exception) {
        0f
    }
    val a = try {
        this.toFloat()
    } catch (e: Exception) {
        0f
    }
    val sale = (a + b).toString()
    return BigDecimal(sale).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString().toString()
}

/**
 * 计算原价减佣金的差值（原价小于佣金时为"0"）
 * @param commission 佣金字符串
 * @return 差值字符串
 */
fun String.subtractPrice(commission: String): String {
    val b = try {
        commission.toFloat()
    } catch (e: Exception) {
        0f
    }
    val a = try {
        this.toFloat()
    } catch (e: Exception) {
        0f
    }
    // A negative difference returns the literal "0" unformatted; "10" minus "2.5" gives "7.5".
    if (a < b) return "0"
    val sale = (a - b).toString()
    return BigDecimal(sale).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString().toString()
}

/**
 * 计算原价减佣金再减补贴后的价格
 * @param commission 佣金字符串
 * @return 计算结果字符串
 */
fun String.subtractSubsidy(commission: String): String {
    // Both an empty stored value and an unparsable one make the subsidy 5.
    val key_bt = AppPrefs.getLabelValue("key_freebuy_butie").ifEmpty { "5.0" }
    val b = try {
        key_bt.toFloat()
    } catch (e: Exception) {
        5f
    }
    val a = try {
        commission.toFloat()
    } catch (e: Exception) {
        0f
    }
    val c = try {
        this.toFloat()
    } catch (e: Exception) {
        0f
    }
    // When the commission exceeds the price, the receiver is returned as given, unformatted and
    // without the subsidy applied.
    if (c < a) return this
    val aSub = (c - a).toString()
    // The difference is rounded before it is compared with the subsidy. With subsidy 5, price "30"
    // and commission "10" give 20 − 5 = "15". Price "12" and commission "10" give 2, which is
    // below 5, so the result is "0".
    val aF = BigDecimal(aSub).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toFloat()
    if (aF < b) return "0"
    val sale = (aF - b).toString()
    return BigDecimal(sale).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString().toString()
}

/**
 * 原价减佣金不超过补贴时返回原价，否则返回佣金加补贴
 * @param commission 佣金字符串
 * @return 计算结果字符串
 */
fun String.calcSubsidizedPrice(commission: String): String {
    // Here an empty value defaults to "5", but an unparsable one parses to 0.
    var key_bt = AppPrefs.getLabelValue("key_freebuy_butie")
    if (key_bt.isEmpty()) key_bt = "5"
    val b = try {
        this.toFloat()
    } catch (e: Exception) {
        0f
    }
    val c = try {
        key_bt.toFloat()
    } catch (e: Exception) {
        0f
    }
    val a = try {
        commission.toFloat()
    } catch (e: Exception) {
        0f
    }
    // b − a ≤ c is the same as b ≤ a + c, so d is the smaller of the price and commission plus
    // subsidy. With subsidy 5 and commission 10, price 12 gives 12 and price 30 gives 15.
    val d = if (b - a <= c) b else a + c
    return BigDecimal(d.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString().toString()
}

// ==================== 包安装检测 ====================

/**
 * 检测支付宝是否安装
 */
fun Context.isAlipayInstalled(): Boolean {
    val uri = Uri.parse("alipays://platformapi/startApp")
    val intent = Intent("android.intent.action.VIEW", uri)
    // Looks for any activity that handles the alipays scheme URI instead of checking a package
    // name; null means nothing resolves it.
    val componentName = intent.resolveActivity(packageManager)
    return componentName != null
}

/**
 * 通过包名检测应用是否安装
 * 用法：`context.isPackageInstalled("com.eg.android.AlipayGphone")`
 */
fun Context.isPackageInstalled(packageName: String?): Boolean {
    return try {
        // A null name throws NullPointerException at !!, which the RuntimeException branch turns
        // into false.
        packageManager.getPackageInfo(packageName!!, PackageManager.GET_GIDS)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    } catch (e: RuntimeException) {
        false
    }
}

/**
 * 以 ACTION_VIEW 打开URL
 * @param url 要打开的地址
 */
fun openUrlInBrowser(context: Context?, url: String?) {
    if (url.isNullOrEmpty()) return
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    context?.startActivity(intent)
}

// ==================== Activity Fragment 管理扩展 ====================

/**
 * 处理Activity返回键
 * @return true=回退栈为空，false=Fragment弹出栈
 */
fun Activity.handleBackPressed(): Boolean {
    // The activity must be a FragmentActivity. True means nothing was popped and the caller should
    // run its default back handling; false means the top entry was queued for popping.
    val fragmentManager = (this as androidx.fragment.app.FragmentActivity).supportFragmentManager
    return if (fragmentManager.backStackEntryCount == 0) {
        true
    } else {
        fragmentManager.popBackStack()
        false
    }
}

/**
 * Fragment 出栈返回
 */
fun Fragment.popBackStack() {
    this.activity?.supportFragmentManager?.popBackStack()
}

/**
 * 添加 Fragment 到 Activity
 * @param containerId 容器视图 ID
 * @param fragment 要添加的 Fragment
 * @param tag Fragment 标签（可选）
 * @param animated 是否使用进出动画
 */
fun Activity.addFragment(
    containerId: Int,
    fragment: Fragment,
    tag: String = "",
    animated: Boolean = true,
    enterAnim: Int = R.anim.fragment_enter,
    exitAnim: Int = R.anim.fragment_out
) {
    val fragmentManager = (this as androidx.fragment.app.FragmentActivity).supportFragmentManager
    val transaction = fragmentManager.beginTransaction()
    if (animated) {
        // Set before add because custom animations only apply to operations added after them.
        transaction.setCustomAnimations(enterAnim, exitAnim)
    }
    // Putting the add on the back stack lets handleBackPressed or popBackStack undo it.
    transaction.addToBackStack(null)
    if (tag.isEmpty()) {
        transaction.add(containerId, fragment)
    } else {
        transaction.add(containerId, fragment, tag)
    }
    // Permits committing after state is saved, though the add can then be lost on restore.
    transaction.commitAllowingStateLoss()
}

/**
 * 替换 Fragment（带淡入淡出动画）
 * @param containerId 容器视图 ID
 * @param fragment 要替换为的 Fragment
 */
fun Activity.replaceFragment(containerId: Int, fragment: Fragment) {
    val fragmentManager = (this as androidx.fragment.app.FragmentActivity).supportFragmentManager
    val transaction = fragmentManager.beginTransaction()
    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
    transaction.addToBackStack(null)
    transaction.setCustomAnimations(R.anim.anim_fade_in, R.anim.anim_fade_out)
    transaction.replace(containerId, fragment)
    // Unlike addFragment, this plain commit throws if the activity has already saved its state.
    transaction.commit()
}

/**
 * 添加 Fragment 到 Context（兼容不同 Context 类型）
 * 用法：`addFragmentWithTransition(context, containerId, fragment)`
 */
fun addFragmentWithTransition(context: Context?, containerId: Int, fragment: Fragment) {
    (context as? androidx.fragment.app.FragmentActivity)
        ?.supportFragmentManager
        ?.beginTransaction()
        ?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        ?.add(containerId, fragment)
        ?.commit()
}

/**
 * 移除 Activity 中的 Fragment
 * @param fragment 要移除的 Fragment
 */
fun Activity.removeFragment(fragment: Fragment) {
    val fragmentManager = (this as androidx.fragment.app.FragmentActivity).supportFragmentManager
    val transaction = fragmentManager.beginTransaction()
    transaction.remove(fragment)
    // Not put on the back stack, so back navigation does not bring the fragment back.
    transaction.commit()
}

/**
 * 移除当前 Fragment 中的子 Fragment
 * @param fragment 要移除的子 Fragment
 */
fun Fragment.removeChildFragment(fragment: Fragment) {
    // The fragment must belong to this fragment's child manager, not to the activity's manager.
    val fragmentManager = this.childFragmentManager
    val transaction = fragmentManager.beginTransaction()
    transaction.remove(fragment)
    transaction.commit()
}

/**
 * 显示当前 Fragment 中的子 Fragment
 * @param fragment 要显示的子 Fragment
 */
fun Fragment.showChildFragment(fragment: Fragment) {
    val fragmentManager = this.childFragmentManager
    val transaction = fragmentManager.beginTransaction()
    // show only undoes an earlier hide; it does not add the fragment.
    transaction.show(fragment)
    transaction.commit()
}
