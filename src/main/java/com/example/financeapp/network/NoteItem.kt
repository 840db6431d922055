/*
 * One note from the notes list. Its snake_case property names match the JSON keys directly.
 */
package com.example.financeapp.network

data class NoteItem(
    val id: Int,
    val user_id: String,
    val title: String = "",
    val content: String = "",
    val category: String = "",
    val is_pinned: Boolean = false,
    val created_at: String = "",
    val updated_at: String = ""
)
