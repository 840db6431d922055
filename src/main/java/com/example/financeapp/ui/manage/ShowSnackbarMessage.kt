/*
 * Shows msg as a snackbar, suspending until it is dismissed.
 */
package com.example.financeapp.ui.manage

import androidx.compose.material3.SnackbarHostState

private suspend fun showSnackbarMessage(snackbarHostState: SnackbarHostState, msg: String) {
    snackbarHostState.showSnackbar(msg)
}
