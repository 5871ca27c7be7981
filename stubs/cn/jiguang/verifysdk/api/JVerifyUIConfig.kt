// Stand-in for JiGuang JVerification (cn.jiguang.verifysdk.api.JVerifyUIConfig): the look of the one-tap sign-in page,
// built with JVerifyUIConfig.Builder (kept by name; this build shows no such page).
package cn.jiguang.verifysdk.api

import android.view.View

class JVerifyUIConfig private constructor(val options: Map<String, Any?>, val customViews: List<Pair<View, JVerifyUIClickCallback?>>) {

    class Builder {
        private val options = LinkedHashMap<String, Any?>()
        private val customViews = ArrayList<Pair<View, JVerifyUIClickCallback?>>()

        private fun set(name: String, value: Any?) = apply { options[name] = value }

        fun setAuthBGImgPath(path: String?) = set("authBGImgPath", path)
        fun setStatusBarDarkMode(dark: Boolean) = set("statusBarDarkMode", dark)
        fun setStatusBarTransparent(transparent: Boolean) = set("statusBarTransparent", transparent)
        fun setNavText(text: String?) = set("navText", text)
        fun setNavTextColor(color: Int) = set("navTextColor", color)
        fun setNavColor(color: Int) = set("navColor", color)
        fun setNavTextSize(size: Int) = set("navTextSize", size)
        fun setNavTransparent(transparent: Boolean) = set("navTransparent", transparent)
        fun setNavReturnBtnWidth(width: Int) = set("navReturnBtnWidth", width)
        fun setNavReturnBtnRightOffsetX(offset: Int) = set("navReturnBtnRightOffsetX", offset)
        fun setNavReturnImgPath(path: String?) = set("navReturnImgPath", path)
        fun setLogoWidth(width: Int) = set("logoWidth", width)
        fun setLogoHeight(height: Int) = set("logoHeight", height)
        fun setLogoOffsetY(offset: Int) = set("logoOffsetY", offset)
        fun setLogoImgPath(path: String?) = set("logoImgPath", path)
        fun setLogoHidden(hidden: Boolean) = set("logoHidden", hidden)
        fun setNumFieldOffsetY(offset: Int) = set("numFieldOffsetY", offset)
        fun setNumberColor(color: Int) = set("numberColor", color)
        fun setNumberSize(size: Int) = set("numberSize", size)
        fun setSloganHidden(hidden: Boolean) = set("sloganHidden", hidden)
        fun setLogBtnOffsetY(offset: Int) = set("logBtnOffsetY", offset)
        fun setLogBtnText(text: String?) = set("logBtnText", text)
        fun setLogBtnHeight(height: Int) = set("logBtnHeight", height)
        fun setLogBtnTextColor(color: Int) = set("logBtnTextColor", color)
        fun setLogBtnTextSize(size: Int) = set("logBtnTextSize", size)
        fun setLogBtnImgPath(path: String?) = set("logBtnImgPath", path)
        fun setUncheckedImgPath(path: String?) = set("uncheckedImgPath", path)
        fun setCheckedImgPath(path: String?) = set("checkedImgPath", path)
        fun setPrivacyState(checked: Boolean) = set("privacyState", checked)
        fun setPrivacyOffsetY(offset: Int) = set("privacyOffsetY", offset)

        /**
         * finishFlag is ignored here, and only the view and its callback are kept, so nothing
         * records whether a click should close the page; in JVerification the flag decides whether
         * clicking the custom view closes the authorisation page.
         */
        fun addCustomView(view: View, finishFlag: Boolean, callback: JVerifyUIClickCallback?) = apply {
            customViews.add(view to callback)
        }

        fun build() = JVerifyUIConfig(LinkedHashMap(options), ArrayList(customViews))
    }
}
