/*
 * Callbacks a fragment implements to react to being hidden or shown.
 */
package com.torromex.fragment

/**
 * fragment 的显隐操作
 */
interface FragmentStateOperate {
    fun onHide ()
    fun onShow ()
}
