/*
 * Describes one goal along with its progress and deadline figures.
 */
package com.example.financeapp.network

/**
 * Only id and name are required; amounts default to 0.0, flags to false, and dates to null.
 */
data class GoalItem(
    val id: String,
    val name: String,
    val target_amount: Double = 0.0,
    val current_amount: Double = 0.0,
    val remaining_amount: Double = 0.0,
    val percentage: Double = 0.0,
    val deadline: String? = null,
    val deadline_formatted: String? = null,
    val days_remaining: Int? = null,
    val is_overdue: Boolean = false,
    val is_completed: Boolean = false,
    val created_at: String? = null
)
