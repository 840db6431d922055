package com.example.financeapp.network

// ================================
// MODELS
// ================================

/** One budget entry with its category and amounts */
data class BudgetItem(
    val id: String? = null,
    val category_id: String,
    val category_name: String,
    val parent_id: String? = null,
    val parent_name: String? = null,
    val raw_name: String? = null,
    val type: String? = "expense",
    val category_icon: String? = "category",
    val category_color: String? = "#6366f1",
    val budget_amount: Double = 0.0,
    val spent_amount: Double = 0.0,
    val remaining_amount: Double = 0.0,
    val percentage: Double = 0.0,
    val is_over_budget: Boolean = false,
    val period_type: String = "monthly",
    val period: String = "monthly"
)
