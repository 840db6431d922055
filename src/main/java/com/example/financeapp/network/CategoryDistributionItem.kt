/*
 * One distribution entry; only name is required, and the other fields have defaults.
 */
package com.example.financeapp.network

data class CategoryDistributionItem(
    val name: String,
    val total: Double = 0.0,
    val percentage: Double = 0.0,
    val color: String = "#6366F1"
)
