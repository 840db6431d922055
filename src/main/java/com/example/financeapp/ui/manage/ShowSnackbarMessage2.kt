/*
 * Suspends the caller until the snackbar is dismissed; being private, it is callable only within
 * this file.
 */
package com.example.financeapp.ui.manage

import androidx.compose.material3.SnackbarHostState

/** Exibe mensagem no snackbar. */
private suspend fun showSnackbarMessage2(snackbarHostState: SnackbarHostState, msg: String) {
    snackbarHostState.showSnackbar(msg)
}
