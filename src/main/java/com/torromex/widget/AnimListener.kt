/*
 * Callback contract that lets a caller learn when an animation ends and when a click occurs.
 */
package com.torromex.widget

interface AnimListener {
    fun animEnd()

    fun onClick()
}
