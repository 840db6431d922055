/*
 * The login screen's states as published by LoginViewModel; Success and Error carry the message to
 * show.
 */
package com.example.financeapp.ui.login

sealed class LoginUiState {
    object Idle : LoginUiState()
    object Loading : LoginUiState()
    data class Success(val message: String) : LoginUiState()
    data class Error(val message: String) : LoginUiState()
}
