/*
 * Shows the given text in the snackbar host, suspending until it is dismissed.
 */
package com.example.financeapp.ui.main

import androidx.compose.material3.SnackbarHostState

internal suspend fun showSnackbarMessage(
    snackbarHostState: SnackbarHostState,
    msg: String
) {
    snackbarHostState.showSnackbar(msg)
}
