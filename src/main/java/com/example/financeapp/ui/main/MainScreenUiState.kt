/*
 * Main screen states: loading, a loaded string list, or a failure holding its cause.
 */
package com.example.financeapp.ui.main

sealed interface MainScreenUiState {
    object Loading : MainScreenUiState
    data class Success(val data: List<String>) : MainScreenUiState
    data class Error(val throwable: Throwable) : MainScreenUiState
}
