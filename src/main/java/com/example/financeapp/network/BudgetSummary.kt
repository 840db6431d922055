package com.example.financeapp.network

/** Totals across all budgets */
data class BudgetSummary(
    val total_budget: Double = 0.0,
    val total_spent: Double = 0.0,
    val total_remaining: Double = 0.0,
    val percentage: Double = 0.0,
    val is_over_budget: Boolean = false,
    val items_count: Int = 0,
    // Breakdown
    val expense_budget: Double = 0.0,
    val expense_spent: Double = 0.0,
    val expense_remaining: Double = 0.0,
    val expense_percentage: Double = 0.0,
    val expense_is_over: Boolean = false,
    val revenue_budget: Double = 0.0,
    val revenue_spent: Double = 0.0,
    val revenue_remaining: Double = 0.0,
    val revenue_percentage: Double = 0.0
)
