/*
 * Dashboard screen states: loading, a DashboardResponse on success, or an error message.
 */
package com.example.financeapp.ui.main

import com.example.financeapp.network.DashboardResponse

sealed class DashboardUiState {

    object Loading : DashboardUiState()

    data class Success(
        val data: DashboardResponse
    ) : DashboardUiState()

    data class Error(
        val message: String
    ) : DashboardUiState()
}
