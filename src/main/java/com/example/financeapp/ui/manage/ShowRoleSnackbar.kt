/*
 * Shows the message in the given host and suspends until the snackbar is dismissed.
 */
package com.example.financeapp.ui.manage

import androidx.compose.material3.SnackbarHostState

suspend fun showRoleSnackbar(
    snackbarHostState: SnackbarHostState,
    msg: String,
) {
    snackbarHostState.showSnackbar(msg)
}
