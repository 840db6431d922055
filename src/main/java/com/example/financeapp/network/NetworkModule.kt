/*
 * Builds the one shared Retrofit instance that the API interfaces are created from. The base URL
 * comes from the financeapp.baseUrl system property if set; otherwise an emulator check picks the
 * local or the production server. A custom DNS hook maps the local host name to a fixed address
 * and hands every other name to system DNS. Every request passes through one interceptor that adds
 * auth and user headers from SessionManager, tries a GET a second time after a socket timeout, and
 * on a 401 clears the stored token and resends once without Authorization.
 */
package com.example.financeapp.network

import android.os.Build
import com.example.financeapp.data.SessionManager
import com.google.gson.GsonBuilder
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkModule {

    const val PROD_BASE_URL  = "https://mobile.ledger.example/api/mobile/"
    const val LOCAL_BASE_URL = "http://finance.test/api/mobile/"

    /**
     * Heuristic check whether the app is running on an emulator,
     * based on the build fingerprint, model and hardware names.
     */
    private fun isEmulator(): Boolean {
        // Each test is a case-insensitive substring match, so a hit on any one of the six is
        // enough to return true.
        return Build.FINGERPRINT.contains("sdk", ignoreCase = true) ||
                Build.FINGERPRINT.contains("generic", ignoreCase = true) ||
                Build.MODEL.contains("sdk", ignoreCase = true) ||
                Build.MODEL.contains("Emulator", ignoreCase = true) ||
                Build.HARDWARE.contains("goldfish", ignoreCase = true) ||
                Build.HARDWARE.contains("ranchu", ignoreCase = true)
    }

    // Emulators use the local server (finance.test), devices use production, unless the
    // financeapp.baseUrl setting names another server (the stand-in on this machine).
    val currentBaseUrl: String
        get() = System.getProperty("financeapp.baseUrl") ?: if (isEmulator()) LOCAL_BASE_URL else PROD_BASE_URL

    /**
     * Only the exact name finance.test, in any case, is mapped; subdomains and all other hosts go
     * to Dns.SYSTEM.
     */
    private val customDns = object : Dns {
        override fun lookup(hostname: String): List<InetAddress> {
            if (hostname.equals("finance.test", ignoreCase = true)) {
                return listOf(InetAddress.getByName("10.0.2.2"))
            }
            // Resolve everything else through the system DNS
            return Dns.SYSTEM.lookup(hostname)
        }
    }

    /**
     * Built once, on first use through retrofit. The pool keeps up to 10 idle connections for 2
     * minutes.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .dns(customDns)
            .connectTimeout(45, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(45, TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(10, 2, TimeUnit.MINUTES))
            .pingInterval(20, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor { chain ->
                // ── Attach Authorization header ───────────────────────────
                val rawRequest = chain.request()
                // Declared outside the try so the 401 branch can still see a token that was read
                // before getUserId threw.
                var token: String? = null
                // If getInstance or either getter throws, userId becomes null and no X-User-Id
                // header is added.
                val userId = try {
                    val session = SessionManager.getInstance()
                    token = session.getToken()
                    session.getUserId()
                } catch (_: Exception) { null }
                val builder = rawRequest.newBuilder()
                // The header needs a token that is not blank, not the text "null" and at least 16
                // characters long, so a 12-character token is never sent. The 401 branch below
                // tests only for non-blank.
                if (!token.isNullOrBlank() && !token.equals("null", ignoreCase = true) && token.length >= 16) {
                    builder.addHeader("Authorization", "Bearer $token")
                }
                if (!userId.isNullOrBlank() && !userId.equals("null", ignoreCase = true)) {
                    builder.addHeader("X-User-Id", userId)
                }
                val request = builder.build()

                // ── Retry GET requests once on timeout ─────────────────────
                val maxAttempts = if (request.method.equals("GET", ignoreCase = true)) 2 else 1
                var response: Response? = null

                // A GET gets two attempts: a timeout on attempt 0 loops again and a timeout on
                // attempt 1 is rethrown. Any other exception leaves the interceptor at once.
                for (attempt in 0 until maxAttempts) {
                    try {
                        response = chain.proceed(request)
                        break
                    } catch (e: SocketTimeoutException) {
                        // Don't retry on the last attempt
                        if (attempt == maxAttempts - 1) throw e
                    }
                }

                if (response == null) {
                    response = chain.proceed(request)
                }

                // ── Handle 401 Unauthorized (invalid/expired token) ──────
                if (response.code == 401 && !token.isNullOrBlank()) {
                    try {
                        SessionManager.getInstance().clearInvalidToken()
                    } catch (_: Exception) { }
                    // Closes the first response so its connection is released before the request
                    // is sent again.
                    response.close()
                    // Retry once without the auth header
                    val unauthedRequest = request.newBuilder()
                        .removeHeader("Authorization")
                        .build()
                    // This second response is returned as it is, even if it is another 401.
                    // X-User-Id stays on the request.
                    response = chain.proceed(unauthedRequest)
                }

                response
            }
            .build()
    }

    /**
     * Lenient mode lets Gson accept JSON that strict parsing would reject.
     */
    private val gson = GsonBuilder().setLenient().create()

    /**
     * currentBaseUrl is read only here, at first access, so later changes to the property have no
     * effect.
     */
    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(currentBaseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }
}
