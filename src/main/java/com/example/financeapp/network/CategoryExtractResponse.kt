/*
 * Category extract reply; every field except success has a default, such as report "category" and
 * type "expense".
 */
package com.example.financeapp.network

data class CategoryExtractResponse(
    val success: Boolean,
    val message: String? = null,
    val report: String = "category",
    val month: String = "",
    val type: String = "expense",
    val total_period: Double = 0.0,
    val prev_period_total: Double = 0.0,
    val total_count: Int = 0,
    val categories: List<CategoryExtractItem> = emptyList()
)
