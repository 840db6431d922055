package com.example.financeapp

import stubs.StubServer

/**
 * The stand-in API server from stubs/, started once per test JVM on a free port of this machine; the
 * financeapp.baseUrl setting points the app's NetworkModule at it. reset() brings back its seed data.
 */
object StandIn {
    val server: StubServer by lazy {
        StubServer(0).also {
            it.start()
            System.setProperty("financeapp.baseUrl", it.baseUrl)
        }
    }

    fun reset(): StubServer = server.also { it.reset() }
}
