package com.example.financeapp

import android.os.Looper
import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.LoginApi
import com.example.financeapp.network.LoginRequest
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.User
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.robolectric.Shadows.shadowOf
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

    /**
     * A reply that comes late: calls first(), lets the replies of its requests reach the main looper (the `earlier`
     * ones are handled at once), then calls second() while the stand-in holds its replies and handles first's last
     * reply. Returns the state right after second() and the state once that late reply has been handled.
     */
    fun <T> lateReply(state: () -> T, first: () -> Unit, second: () -> Unit, earlier: Int = 0): Pair<T, T> {
        val looper = shadowOf(Looper.getMainLooper())
        val calls = (NetworkModule.retrofit.callFactory() as OkHttpClient).dispatcher
        // A call ends once its reply has been posted to the main looper.
        fun awaitReply() {
            val end = System.currentTimeMillis() + 30_000
            while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(5)
        }
        looper.idle()
        first()
        repeat(earlier) { awaitReply(); looper.idle() }
        awaitReply()
        return holdingReplies { second(); val shown = state(); looper.idle(); shown to state() }
    }

    /** Logs in through the app's LoginApi and stores the session as the login screen does. */
    fun login(email: String = OWNER_EMAIL, password: String = OWNER_PASSWORD): User = runBlocking {
        server
        val response = NetworkModule.retrofit.create(LoginApi::class.java).login(LoginRequest(email, password))
        SessionManager.getInstance().saveSession(response.user!!, response.token, true)
        response.user!!
    }
}
