/*
 * Category choice with nullable type and parent, plus preset icon and color.
 */
package com.example.financeapp.network

data class CategoryOption(val id: String, val name: String, val type: String? = null, val parent_id: String? = null, val icon: String? = "category", val color: String? = "#6366f1")
