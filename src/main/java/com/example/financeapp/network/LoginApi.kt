/*
 * Retrofit service whose suspending login call posts the request body to login.php.
 */
package com.example.financeapp.network

import retrofit2.http.Body
import retrofit2.http.POST

interface LoginApi {

    @POST("login.php")
    suspend fun login(
        @Body loginRequest: LoginRequest
    ): LoginResponse
}
