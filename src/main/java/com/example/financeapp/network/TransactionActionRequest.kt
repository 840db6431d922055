/*
 * Names an action string to apply to one transaction by id.
 */
package com.example.financeapp.network

data class TransactionActionRequest(
    val action: String,
    val transaction_id: String
)
