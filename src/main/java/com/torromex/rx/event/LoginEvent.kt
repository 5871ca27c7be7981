/*
 * Login event whose flag defaults to true, so a no-argument instance means logged in.
 */
package com.torromex.rx.event

class LoginEvent(var isLogin: Boolean = true)
