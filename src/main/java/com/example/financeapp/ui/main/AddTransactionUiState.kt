/*
 * A closed set of add-transaction screen states, so a `when` expression over them can cover every
 * case.
 */
package com.example.financeapp.ui.main

sealed class AddTransactionUiState {
    object Loading : AddTransactionUiState()
    object Ready : AddTransactionUiState()
    object Submitting : AddTransactionUiState()
    /**
     * The receipt is optional and defaults to null when omitted.
     */
    data class Success(val message: String, val receipt: TransactionReceipt? = null) : AddTransactionUiState()
    data class Error(val message: String) : AddTransactionUiState()
}
