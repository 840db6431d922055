/*
 * Shows a fixed snackbar asking the user to pick a main category, suspending until it is
 * dismissed.
 */
package com.example.financeapp.ui.main

import androidx.compose.material3.SnackbarHostState

internal suspend fun showSelectCategorySnackbar(
    snackbarHostState: SnackbarHostState
) {
    snackbarHostState.showSnackbar("Selecione uma categoria principal.")
}
