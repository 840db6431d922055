package com.example.financeapp.network

/**
 * A parent category the subcategory report can switch to; property names are the JSON keys.
 */
data class ParentCategoryOption(
    val id: String,
    val name: String
)
