/*
 * Retrofit calls to notes.php. The GET lists notes, and Retrofit leaves out any null user or
 * category filter. The POST sends an action body.
 */
package com.example.financeapp.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface NotesApi {

    @GET("notes.php")
    suspend fun getNotes(
        @Query("user_id") userId: String? = null,
        @Query("category") category: String? = null
    ): NotesResponse

    @POST("notes.php")
    suspend fun executeNoteAction(@Body request: NoteActionRequest): SimpleResponse
}
