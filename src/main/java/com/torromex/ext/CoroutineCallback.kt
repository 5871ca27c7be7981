/*
 * Holds the suspend work and error handler for the launch helpers, both no-ops by default.
 */
package com.torromex.ext

data class CoroutineCallback(var block: suspend () -> Unit = {},
                             var onError: (Throwable) -> Unit = {})
