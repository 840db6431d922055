/*
 * Holds one child item of a movement, where only category and subcategory may be null.
 */
package com.example.financeapp.network

data class BankExtractMovementChild(
    val title: String,
    val meta: String,
    val amount: Double,
    val dir: Int,
    val status: String,
    val category: String? = null,
    val subcategory: String? = null
)
