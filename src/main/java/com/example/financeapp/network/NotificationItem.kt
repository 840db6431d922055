/*
 * Holds one notification; only id, title and message lack defaults, so a new item starts unread
 * with type info.
 */
package com.example.financeapp.network

data class NotificationItem(
        val id: String,
        val title: String,
        val message: String,
        val type: String = "info",
        val icon: String? = null,
        val action_url: String? = null,
        val is_read: Boolean = false,
        val created_at: String = ""
)
