/*
 * Declares an empty singleton object with no state or behaviour.
 */
package com.torromex.service

object ServiceSingleton
