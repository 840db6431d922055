/*
 * Carries a bank extract result: a status flag, message, period, account, four totals, accounts
 * and movements.
 */
package com.example.financeapp.network

/**
 * Every field but success has a default, giving empty strings, zero totals and empty lists.
 */
data class BankExtractResponse(
    val success: Boolean,
    val message: String? = null,

    val month: String = "",
    val start_date: String = "",
    val end_date: String = "",
    val account_id: String = "",

    val saldo_anterior: Double = 0.0,
    val total_entradas: Double = 0.0,
    val total_saidas: Double = 0.0,
    val saldo_final: Double = 0.0,

    val accounts: List<BankExtractAccountItem> = emptyList(),
    val movements: List<BankExtractMovement> = emptyList()
)
