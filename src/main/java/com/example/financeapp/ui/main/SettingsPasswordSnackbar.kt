/*
 * Shows the given text in the password-related snackbar host and suspends.
 */
package com.example.financeapp.ui.main

import androidx.compose.material3.SnackbarHostState

internal suspend fun showPasswordSnackbarMessage(
    snackbarHostState: SnackbarHostState,
    msg: String
) {
    snackbarHostState.showSnackbar(msg)
}
