/*
 * Callback reporting an operation's success or failure as one boolean.
 */
package com.calsavik.pushlibrary.resultlistener

interface SwitchResultListener {
    fun onResult(isSuccess: Boolean)
}
