/*
 * Generic id and name option, optionally typed, nested through parent_id, and marked as favorite.
 */
package com.example.financeapp.network

data class EntityOption(
    val id: String,
    val name: String,
    val type: String? = null,
    val parent_id: String? = null,
    val is_favorite: Boolean? = false
)
