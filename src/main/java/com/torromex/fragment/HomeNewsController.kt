/*
 * Lets a host scroll a home tab to top and read its position.
 */
package com.torromex.fragment

interface HomeNewsController {
    fun moveTop()
    fun getTabPosition():Int
}
