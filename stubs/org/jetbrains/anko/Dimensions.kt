// Stand-in for Anko commons (org.jetbrains.anko) dimensions: dip converts dp to pixels with the screen density.
package org.jetbrains.anko

import android.content.Context

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
