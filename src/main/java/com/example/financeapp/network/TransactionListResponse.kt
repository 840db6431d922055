/*
 * Wraps a list of transactions with a success flag, counts, revenue and expense totals and
 * transfer aggregates; only success must be given, and every other field defaults to zero, null or
 * an empty list.
 */
package com.example.financeapp.network

data class TransactionListResponse(
    val success: Boolean,
    val message: String? = null,
    val total: Int = 0,
    val total_revenue: Double = 0.0,
    val total_expense: Double = 0.0,
    val total_pending: Int = 0,
    // Agregados de transferências
    val transfers_in: Double = 0.0,
    val transfers_out: Double = 0.0,
    val transfers_net: Double = 0.0,
    val transfers_volume: Double = 0.0,
    val period_balance: Double = 0.0,
    val limit: Int = 50,
    val offset: Int = 0,
    val transactions: List<TransactionInfo> = emptyList()
)
