/*
 * Pairs a success flag with a goals list and a summary, both defaulting to empty.
 */
package com.example.financeapp.network

data class GoalsResponse(
    val success: Boolean,
    val message: String? = null,
    val summary: GoalsSummary = GoalsSummary(),
    val goals: List<GoalItem> = emptyList()
)
