package com.example.financeapp.network

// 1. Model Item Group Kategori
data class SubcategoryExtractItem(
    val subcategory_id: String,
    val subcategory_name: String,
    val parent_id: String,
    val parent_name: String,
    val is_sub: Boolean,
    val total: Double,
    val percentage: Double,
    val count: Int,
    val transactions: List<SubcategoryTransactionItem> = emptyList()
)
