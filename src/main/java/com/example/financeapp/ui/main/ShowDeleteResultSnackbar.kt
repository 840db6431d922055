/*
 * Shows the message in the given snackbar host, suspending until the snackbar is dismissed.
 */
package com.example.financeapp.ui.main

import androidx.compose.material3.SnackbarHostState

suspend fun showDeleteResultSnackbar(snackbarHostState: SnackbarHostState, message: String) {
    snackbarHostState.showSnackbar(message)
}
