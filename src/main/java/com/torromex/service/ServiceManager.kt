/*
 * Keeps one process-wide LocalWebService, started on the first port from 8900 to 8999 that binds.
 * The chosen port is recorded for callers. Starting is skipped while a live server exists, and
 * stopping acts only on a live one.
 */
package com.torromex.service

enum class ServiceManager {
    INSTANCE;

    private var mLocalWebService: LocalWebService? = null
    private var mLocalWebServicePort = 8900

    val localWebServicePort: Int
        get() = mLocalWebServicePort

    fun startLocalWebService() {
        if (mLocalWebService != null && mLocalWebService!!.isAlive) {
            return
        }
        // Try ports until one can be bound
        for (i in 8900 until 9000) {
            try {
                val server = LocalWebService(i)
                server.start()
                mLocalWebService = server
            } catch (e: Exception) {
                continue
            }

            // Reached only after start succeeded; if every port fails, the port keeps its previous
            // value.
            mLocalWebServicePort = i
            return
        }
    }

    fun isRunningLocalWebService(): Boolean {
        return mLocalWebService != null && mLocalWebService!!.isAlive
    }

    fun stopLocalWebService() {
        if (mLocalWebService != null && mLocalWebService!!.isAlive) {
            mLocalWebService?.stop()
        }
    }
}
