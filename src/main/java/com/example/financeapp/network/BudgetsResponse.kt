/*
 * Models a month's budget reply. Every field except success has a default, so a reply without them
 * still yields a null message, an empty month and empty lists.
 */
package com.example.financeapp.network

data class BudgetsResponse(
    val success: Boolean,
    val message: String? = null,
    val month: String = "",
    val summary: BudgetSummary = BudgetSummary(),
    val items: List<BudgetItem> = emptyList(),
    val available_categories: List<CategoryOption> = emptyList(),
)
