/*
 * Shows a fixed snackbar asking for an amount greater than zero, suspending until it is dismissed.
 */
package com.example.financeapp.ui.main

import androidx.compose.material3.SnackbarHostState

internal suspend fun showInvalidAmountSnackbar(
    snackbarHostState: SnackbarHostState
) {
    snackbarHostState.showSnackbar("Informe um valor válido maior que zero.")
}
