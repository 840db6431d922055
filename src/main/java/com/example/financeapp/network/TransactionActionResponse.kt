/*
 * Reports an action's outcome; every field except success may be null.
 */
package com.example.financeapp.network

data class TransactionActionResponse(
    val success: Boolean,
    val message: String?,
    val status: String? = null,
    val transaction_id: String? = null
)
