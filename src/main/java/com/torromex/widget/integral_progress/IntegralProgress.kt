/*
 * Declares the control surface of a progress widget. It covers configuration from an
 * IntegralProgressBean, starting, pausing, resuming, stopping and replaying its animation, reading
 * or setting the position, a navigation-bar flag, and a notification for a rest-coin count.
 */
package com.torromex.widget.integral_progress

import com.torromex.widget.integral_progress.bean.IntegralProgressBean

interface IntegralProgress {

    // 设置进度条参数
    fun setProgressParams(bean: IntegralProgressBean)

    // 获取当前进度位置
    fun getCurrentProgressPosition(): Float

    // 执行进度条动画(继续、开始进度动画)
    fun startExecute()

    // 停止进度动画
    fun stopExecute()

    // 暂停进度条动画
    fun pauseExecute()

    // 继续进度条动画
    fun resumeExecute()

    //  设置默认进度
    fun setCurrentProgress(value: Float, isChange: Boolean)

    // 销毁动画、释放资源
    fun destory()

    // 再次执行动画
    fun performedAgain(progress: Int? = null)

    //动画是否在执行
    fun isProgressAnimating(): Boolean

    // 是否有底部导航栏
    fun hasNavigationBar(hasNavigationBar: Boolean)

    //提示有金币可领取
    fun showNotify(restCoin: Int)
}
