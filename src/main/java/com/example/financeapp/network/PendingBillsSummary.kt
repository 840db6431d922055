/*
 * Holds pending-bill counts and money totals for overdue, upcoming and overall bills, split into
 * expense and revenue, plus a net balance; all default to zero.
 */
package com.example.financeapp.network

data class PendingBillsSummary(
    val overdue_count: Int = 0,
    val upcoming_count: Int = 0,
    val total_count: Int = 0,
    val overdue_expense: Double = 0.0,
    val overdue_revenue: Double = 0.0,
    val upcoming_expense: Double = 0.0,
    val upcoming_revenue: Double = 0.0,
    val total_expense: Double = 0.0,
    val total_revenue: Double = 0.0,
    val net_balance: Double = 0.0
)
