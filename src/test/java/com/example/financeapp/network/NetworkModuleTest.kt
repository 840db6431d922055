/*
 * Checks the OkHttp client behind NetworkModule.retrofit. It must send the session's bearer token
 * and the user id, and on a 401 it must clear the token and retry once without it.
 */
package com.example.financeapp.network

import com.example.financeapp.StandIn
import com.example.financeapp.data.SessionManager
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkModuleTest {
    @Test
    fun sendsTokenAndUserIdAndRetriesOnceWithoutTheTokenAfter401() {
        // The login stores a session, so the client has both a token and a user id to send.
        val user = StandIn.login()
        val token = SessionManager.getInstance().getToken()
        // A server that records the auth headers and refuses the token.
        val seen = mutableListOf<Pair<String?, String?>>()
        // Port 0 lets the system choose a free port. The handler answers 401 to any request that
        // carries Authorization and 200 otherwise, with -1 meaning no body.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val auth = ex.requestHeaders.getFirst("Authorization")
                seen += auth to ex.requestHeaders.getFirst("X-User-Id")
                ex.sendResponseHeaders(if (auth != null) 401 else 200, -1)
                ex.close()
            }
            start()
        }
        try {
            val client = NetworkModule.retrofit.callFactory() as OkHttpClient
            val response = client.newCall(Request.Builder().url("http://127.0.0.1:${server.address.port}/x").build()).execute()

            assertEquals(200, response.code)
            // Exactly two requests are expected. The user id is sent on both, and only the first
            // carries the token.
            assertEquals(listOf("Bearer $token" to user.id, null to user.id), seen)
            assertNull(SessionManager.getInstance().getToken())
        } finally {
            server.stop(0)
        }
    }
}
