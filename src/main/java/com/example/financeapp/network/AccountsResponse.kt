/*
 * Pairs a success flag and optional message with accounts, which default to an empty list.
 */
package com.example.financeapp.network

data class AccountsResponse(
    val success: Boolean,
    val message: String? = null,
    val accounts: List<AccountItem> = emptyList()
)
