/*
 * Transfer states, where Success carries a message plus an optional receipt that is null by
 * default, and Error carries only a message.
 */
package com.example.financeapp.ui.main

sealed class TransferUiState {
    object Loading : TransferUiState()
    object Ready : TransferUiState()
    object Submitting : TransferUiState()
    data class Success(val message: String, val receipt: TransferReceipt? = null) : TransferUiState()
    data class Error(val message: String) : TransferUiState()
}
