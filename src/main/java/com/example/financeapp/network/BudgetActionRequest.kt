package com.example.financeapp.network

/** Request body for budget actions */
data class BudgetActionRequest(
    val action: String,
    val user_id: String? = null,
    val id: String? = null,
    val category_id: String? = null,
    val amount: String? = null,
    val period: String = "monthly"
)
