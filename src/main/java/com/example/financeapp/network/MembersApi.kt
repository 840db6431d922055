/*
 * Retrofit endpoints on members.php: GET lists members, and POST sends a MemberActionRequest.
 */
package com.example.financeapp.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MembersApi {
    /**
     * Retrofit leaves a null userId out of the query string.
     */
    @GET("members.php")
    suspend fun getMembers(@Query("user_id") userId: String? = null): MembersResponse

    @POST("members.php")
    suspend fun executeMemberAction(@Body request: MemberActionRequest): SimpleResponse
}
