/*
 * Reply to a category management call; omitted lists default to empty and the message defaults to
 * null.
 */
package com.example.financeapp.network

data class CategoriesManageResponse(
    val success: Boolean,
    val message: String? = null,
    val categories: List<CategoryItem> = emptyList(),
    val subcategories: List<CategoryItem> = emptyList(),
    val tags: List<CategoryItem> = emptyList()
)
