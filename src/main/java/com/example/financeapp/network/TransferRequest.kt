/*
 * Carries a transfer between two accounts, with the amount and date held as strings.
 */
package com.example.financeapp.network

data class TransferRequest(
    val user_id: String? = null,
    val source_account_id: String,
    val destination_account_id: String,
    val amount: String,
    val date: String,
    val description: String? = null
)
