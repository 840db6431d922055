/*
 * Per-month revenue, expense and balance amounts, each defaulting to 0.0.
 */
package com.example.financeapp.network

data class MonthlyFlowItem(
    val month: String,
    val label: String,
    val revenue: Double = 0.0,
    val expense: Double = 0.0,
    val balance: Double = 0.0,
    val is_current: Boolean = false
)
