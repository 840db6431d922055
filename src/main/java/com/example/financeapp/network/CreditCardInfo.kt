/*
 * Holds one card's limit, bill totals, billing status, closing and due days or dates, usage
 * percentages and transactions.
 */
package com.example.financeapp.network

/**
 * Only id, name, both limits, fatura_total and the two days are required; other fields default to
 * zero, false, null, an empty list or an open status.
 */
data class CreditCardInfo(
    val id: String,
    val name: String,
    val card_limit: Double,
    val available_limit: Double,
    val fatura_total: Double,
    val expenses_total: Double = 0.0,
    val credits_total: Double = 0.0,
    val prev_fatura_total: Double = 0.0,
    val status: String = "open",
    val status_label: String = "Fatura Aberta",
    val is_closed: Boolean = false,
    val is_paid: Boolean = false,
    val closing_day: Int,
    val due_day: Int,
    val closing_date: String? = null,
    val due_date: String? = null,
    val limit_available_pct: Double = 0.0,
    val limit_used_pct: Double = 0.0,
    val transactions: List<CardTransactionInfo> = emptyList()
)
