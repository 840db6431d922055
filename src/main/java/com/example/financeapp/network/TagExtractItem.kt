/*
 * One tag's summed total, share percentage and item count.
 */
package com.example.financeapp.network

data class TagExtractItem(
    val tag_id: String,
    val tag_name: String,
    val total: Double,
    val percentage: Double,
    val count: Int
)
