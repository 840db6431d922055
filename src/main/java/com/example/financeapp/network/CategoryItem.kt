/*
 * Holds one category record; parent, system flag and subcategory count have defaults.
 */
package com.example.financeapp.network

data class CategoryItem(
    val id: String,
    val name: String,
    val type: String,
    val parent_id: String? = null,
    val is_system: Boolean = false,
    val subcategories_count: Int = 0
)
