/*
 * Returns the channel string that WalleChannelReader reads from the installed package, falling
 * back to a fixed default when it finds none.
 */
package com.torromex.manager

import android.content.Context
import com.meituan.android.walle.WalleChannelReader

object ChannelHelper {
    fun getChannel(context: Context): String {
        val it = WalleChannelReader.getChannel(context)
        return it ?: "douyin"
    }

}
