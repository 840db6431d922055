package com.example.financeapp

import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.LoginApi
import com.example.financeapp.network.LoginRequest
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.User
import kotlinx.coroutines.runBlocking
import stubs.StubServer

/**
 * The stand-in API server from stubs/, started once per test JVM on a free port of this machine; the
 * financeapp.baseUrl setting points the app's NetworkModule at it. reset() brings back its seed data.
 */
object StandIn {
    const val OWNER_EMAIL = "owner@example.com"
    const val OWNER_PASSWORD = "senha123"

    val server: StubServer by lazy {
        StubServer(0).also {
            it.start()
            System.setProperty("financeapp.baseUrl", it.baseUrl)
        }
    }

    fun reset(): StubServer = server.also { it.reset() }

    /** Runs block while the stand-in holds its replies back: it answers once block has returned. */
    fun <T> holdingReplies(block: () -> T): T =
        synchronized(StubServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server)!!) { block() }

    /** Logs in through the app's LoginApi and stores the session as the login screen does. */
    fun login(email: String = OWNER_EMAIL, password: String = OWNER_PASSWORD): User = runBlocking {
        server
        val response = NetworkModule.retrofit.create(LoginApi::class.java).login(LoginRequest(email, password))
        SessionManager.getInstance().saveSession(response.user!!, response.token, true)
        response.user!!
    }
}
