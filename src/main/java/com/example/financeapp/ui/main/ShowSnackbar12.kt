/*
 * Suspends while the given host shows message as a snackbar.
 */
package com.example.financeapp.ui.main

import androidx.compose.material3.SnackbarHostState

private suspend fun showSnackbar12(state: SnackbarHostState, message: String) {
    state.showSnackbar(message)
}
