/*
 * Holds one pending bill; apart from id and description every field has a default, so an item
 * starts as a pending, not overdue expense of 0.0 with empty dates.
 */
package com.example.financeapp.network

data class PendingBillItem(
    val id: String,
    val description: String,
    val amount: Double = 0.0,
    val type: String = "expense",
    val status: String = "pending",
    val date: String = "",
    val date_formatted: String = "",
    val days_diff: Int = 0,
    val is_overdue: Boolean = false,
    val account_name: String = "Conta Padrão",
    val category_name: String = "Geral",
    val person_name: String? = null
)
