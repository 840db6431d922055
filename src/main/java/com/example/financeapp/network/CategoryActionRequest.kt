/*
 * Category action request; only action is required, and every other field defaults to null.
 */
package com.example.financeapp.network

data class CategoryActionRequest(
    val action: String,
    val user_id: String? = null,
    val id: String? = null,
    val name: String? = null,
    val type: String? = null,
    val parent_id: String? = null
)
