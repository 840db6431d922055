/*
 * Represents a transaction list as exactly one of four cases, so a Kotlin when over this type
 * needs no else branch.
 */
package com.example.financeapp.ui.main

import com.example.financeapp.network.TransactionInfo

sealed class TransactionListUiState {
    object Loading : TransactionListUiState()
    data class Error(val message: String) : TransactionListUiState()
    object Empty : TransactionListUiState()
    /**
     * Every summary figure defaults to zero, so only the list and total must be passed.
     */
    data class Success(
        val transactions: List<TransactionInfo>,
        val total: Int,
        val totalRevenue: Double = 0.0,
        val totalExpense: Double = 0.0,
        val totalPending: Int = 0,
        val transfersIn: Double = 0.0,
        val transfersOut: Double = 0.0,
        val transfersNet: Double = 0.0,
        val transfersVolume: Double = 0.0,
        val periodBalance: Double = 0.0,
    ) : TransactionListUiState()
}
