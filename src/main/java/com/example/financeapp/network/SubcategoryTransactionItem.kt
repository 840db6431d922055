/*
 * One transaction row; date, type, origin and source stay unparsed strings.
 */
package com.example.financeapp.network

data class SubcategoryTransactionItem(
    val id: String,
    val description: String,
    val amount: Double,
    val date: String,
    val type: String,
    val category_id: String,
    val origin: String,
    val source: String
)
