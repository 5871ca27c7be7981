package com.torromex

import stubserver.BackendServer

/**
 * The backend stand-in (stubs/server), started once for the whole test run. The app's HTTP clients are
 * built once per process, so every test class shares this one server: read [address] before the app
 * makes its first request.
 */
object Backend {
    /** The stand-in started in this JVM; null when rebate.server names one started elsewhere. */
    var server: BackendServer? = null
        private set

    val address: String by lazy {
        System.getProperty("rebate.server")
            ?: BackendServer("127.0.0.1", 0, BackendServer.defaultDataDir()).startServer().also { server = it }.address()
                .also { System.setProperty("rebate.server", it) }
    }
}
