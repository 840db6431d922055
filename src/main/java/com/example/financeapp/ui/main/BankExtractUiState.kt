/*
 * States the bank statement screen can be in: loading, a successful response, or an error message
 * to show.
 */
package com.example.financeapp.ui.main

import com.example.financeapp.network.BankExtractResponse

sealed class BankExtractUiState {
    object Loading : BankExtractUiState()
    data class Success(val data: BankExtractResponse) : BankExtractUiState()
    data class Error(val message: String) : BankExtractUiState()
}
