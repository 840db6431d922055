/*
 * Shows a snackbar asking for a valid amount greater than zero, suspending until dismissed.
 */
package com.example.financeapp.ui.main

import androidx.compose.material3.SnackbarHostState

internal suspend fun showInvalidAmountMessage(
    snackbarHostState: SnackbarHostState
) {
    snackbarHostState.showSnackbar("Informe um valor válido maior que zero.")
}
