/*
 * Shows msg on the host, suspending until the snackbar is dismissed.
 */
package com.example.financeapp.ui.manage

import androidx.compose.material3.SnackbarHostState

suspend fun showAccountsManageSnackbar(snackbarHostState: SnackbarHostState, msg: String) {
    snackbarHostState.showSnackbar(msg)
}
