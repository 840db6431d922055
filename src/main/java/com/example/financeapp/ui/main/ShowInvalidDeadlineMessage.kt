/*
 * Shows a snackbar reporting an invalid deadline and the expected DD/MM/AAAA format.
 */
package com.example.financeapp.ui.main

import androidx.compose.material3.SnackbarHostState

internal suspend fun showInvalidDeadlineMessage(
    snackbarHostState: SnackbarHostState
) {
    snackbarHostState.showSnackbar("Data limite inválida. Use o formato DD/MM/AAAA.")
}
