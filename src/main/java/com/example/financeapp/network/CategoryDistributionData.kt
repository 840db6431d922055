/*
 * Category distribution with an overall total; omitted fields default to zero or empty.
 */
package com.example.financeapp.network

data class CategoryDistributionData(
    val total: Double = 0.0,
    val categories: List<CategoryDistributionItem> = emptyList()
)
