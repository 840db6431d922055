/*
 * Result of getNotes: a success flag, the notes, the category names and a total.
 */
package com.example.financeapp.network

data class NotesResponse(
    val success: Boolean,
    val message: String? = null,
    val notes: List<NoteItem> = emptyList(),
    val categories: List<String> = emptyList(),
    val total: Int = 0
)
