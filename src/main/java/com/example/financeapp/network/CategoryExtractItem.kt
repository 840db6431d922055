/*
 * Extract report row for one category; only the subcategories list has a default, which is empty.
 */
package com.example.financeapp.network

data class CategoryExtractItem(
    val category_id: String,
    val category_name: String,
    val total: Double,
    val percentage: Double,
    val count: Int,
    val subcategories: List<SubcategoryInParentItem> = emptyList()
)
