/*
 * Holds aggregate goal totals and counts, each defaulting to zero when not supplied.
 */
package com.example.financeapp.network

data class GoalsSummary(
    val total_saved: Double = 0.0,
    val total_target: Double = 0.0,
    val goals_count: Int = 0,
    val completed_count: Int = 0,
    val overall_percentage: Double = 0.0
)
