/*
 * Carries a subcategory's id, name, summed total and item count.
 */
package com.example.financeapp.network

data class SubcategoryInParentItem(
    val subcategory_id: String,
    val subcategory_name: String,
    val total: Double,
    val count: Int
)
