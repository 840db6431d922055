/*
 * Carries a card's limit, billing days, favorite flag, optional linked account and transaction
 * count.
 */
package com.example.financeapp.network

data class CreditCardManageItem(
    val id: String,
    val name: String,
    val card_limit: Double = 0.0,
    val closing_day: Int = 1,
    val due_day: Int = 10,
    val is_favorite: Boolean = false,
    val account_id: String? = null,
    val account_name: String? = null,
    val transactions_count: Int = 0
)
