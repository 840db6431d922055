/*
 * POST body for notes.php. The action selects the operation, and fields left null are omitted by
 * Gson's default settings.
 */
package com.example.financeapp.network

data class NoteActionRequest(
    val action: String,
    val user_id: String? = null,
    val id: Int? = null,
    val title: String? = null,
    val content: String? = null,
    val category: String? = null,
    val is_pinned: Boolean? = null
)
