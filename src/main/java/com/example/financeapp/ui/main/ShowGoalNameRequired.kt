/*
 * Suspends while a snackbar asks the user to enter a goal name.
 */
package com.example.financeapp.ui.main

import androidx.compose.material3.SnackbarHostState

suspend fun showGoalNameRequired(
    snackbarHostState: SnackbarHostState
) {
    snackbarHostState.showSnackbar("Informe o nome da meta.")
}
