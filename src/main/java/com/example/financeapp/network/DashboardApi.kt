/*
 * Retrofit endpoint that fetches dashboard data as a suspending call.
 */
package com.example.financeapp.network

import retrofit2.http.GET
import retrofit2.http.Query

interface DashboardApi {
    /**
     * Retrofit leaves null query values out of the URL, so either filter can be omitted.
     */
    @GET("dashboard.php")
    suspend fun getDashboardData(
        @Query("user_id") userId: String? = null,
        @Query("month") month: String? = null
    ): DashboardResponse
}
