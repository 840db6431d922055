/*
 * Wraps a notification list result; only success is required, and a missing list defaults to
 * empty.
 */
package com.example.financeapp.network

data class NotificationsResponse(
        val success: Boolean,
        val unread_count: Int = 0,
        val notifications: List<NotificationItem> = emptyList(),
        val message: String? = null
)
