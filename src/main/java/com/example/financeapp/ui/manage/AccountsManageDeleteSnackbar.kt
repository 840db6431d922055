/*
 * Shows msg in the given snackbar host, suspending until the snackbar is dismissed.
 */
package com.example.financeapp.ui.manage

import androidx.compose.material3.SnackbarHostState

/**
 * Behaves the same as showAccountsManageSnackbar.
 */
suspend fun showAccountsManageDeleteSnackbar(snackbarHostState: SnackbarHostState, msg: String) {
    snackbarHostState.showSnackbar(msg)
}
