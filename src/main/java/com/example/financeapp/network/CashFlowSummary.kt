/*
 * Holds one cash flow summary read through kotlinx.serialization: current and projected balances,
 * revenue and expense totals, balance extremes with their dates, a health status and overdue
 * figures.
 */
package com.example.financeapp.network

import kotlinx.serialization.Serializable

/**
 * Property names serve unchanged as JSON keys, so the input needs snake_case keys; the four
 * defaulted fields may be missing from the input, but every other field must be present.
 */
@Serializable
data class CashFlowSummary(
    val current_balance: Double,
    val final_projected_balance: Double,
    val total_revenues: Double,
    val total_expenses: Double,
    val net_result: Double,
    val min_balance: Double,
    val min_balance_date: String,
    val max_balance: Double,
    val max_balance_date: String,
    val health_status: String = "safe",
    val status_title: String,
    val status_message: String,
    val has_overdue: Boolean = false,
    val overdue_count: Int = 0,
    val overdue_total: Double = 0.0,
)
