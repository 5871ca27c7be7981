/*
 * Tab fragments must implement pausing work in the background and toggling video full screen.
 */
package com.torromex.fragment

import androidx.fragment.app.Fragment

abstract class BaseTabFragment: Fragment() {
    /**
     * 窗口切换到后台：应该释放内存或停止不大要的占用资源的任务
     */
    abstract fun windowPause()

    /**
     * 视频全屏
     * @param fullScreen Boolean
     */
    abstract fun showFullScreen(fullScreen: Boolean)
}
