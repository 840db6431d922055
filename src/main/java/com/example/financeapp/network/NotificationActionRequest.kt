/*
 * Request body naming a notification action, with an optional notification id and user id.
 */
package com.example.financeapp.network

data class NotificationActionRequest(
    val action: String,
    val notification_id: String? = null,
    val user_id: String? = null
)
