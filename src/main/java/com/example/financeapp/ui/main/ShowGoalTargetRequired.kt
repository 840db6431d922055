/*
 * Suspends while a snackbar asks for a target amount greater than zero.
 */
package com.example.financeapp.ui.main

import androidx.compose.material3.SnackbarHostState

suspend fun showGoalTargetRequired(
    snackbarHostState: SnackbarHostState
) {
    snackbarHostState.showSnackbar("Informe um valor alvo maior que zero.")
}
