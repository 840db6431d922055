/*
 * Holds one account's data; omitted fields default to type checking, zero balances and count, not
 * favorite.
 */
package com.example.financeapp.network

data class AccountItem(
    val id: String,
    val name: String,
    val type: String = "checking",
    val initial_balance: Double = 0.0,
    val current_balance: Double = 0.0,
    val balance: Double = 0.0,
    val is_favorite: Boolean = false,
    val transactions_count: Int = 0
)
