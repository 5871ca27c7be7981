/*
 * Tests whether a URL contains either of two fixed hosts by plain substring match anywhere in the
 * string.
 */
package com.torromex.manager

@Deprecated("留着以后看")
object UrlFilter {

    private var quickAppHost = "com.autohome.quickapp"
    private var salmonHost = "thefatherofsalmon.com"

    fun containsBlockedHost(url: String) = containsHost(url)

    private fun containsHost(url: String) = url.run {
        contains(quickAppHost) || contains(salmonHost)
    }
}
