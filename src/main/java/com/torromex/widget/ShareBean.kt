/*
 * Holds the title, content, URL and optional thumbnail for one share.
 */
package com.torromex.widget

import android.graphics.Bitmap

data class ShareBean(val title: String, val content: String, var shareUrl: String, val thumb: Bitmap? = null)
