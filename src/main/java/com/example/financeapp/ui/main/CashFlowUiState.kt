/*
 * Three states for cash-flow data: loading, a loaded CashFlowResponse, or an error message.
 */
package com.example.financeapp.ui.main

import com.example.financeapp.network.CashFlowResponse

sealed class CashFlowUiState {
    object Loading : CashFlowUiState()
    data class Success(val data: CashFlowResponse) : CashFlowUiState()
    data class Error(val message: String) : CashFlowUiState()
}
