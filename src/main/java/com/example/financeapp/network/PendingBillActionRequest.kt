/*
 * Holds a request naming one transaction; action defaults to mark_paid unless another is passed.
 */
package com.example.financeapp.network

data class PendingBillActionRequest(
    val action: String = "mark_paid",
    val user_id: String? = null,
    val transaction_id: String
)
