/*
 * Displays msg through the host and returns after the snackbar goes away.
 */
package com.example.financeapp.ui.main

import androidx.compose.material3.SnackbarHostState

private suspend fun showSnackbar4(state: SnackbarHostState, msg: String) {
    state.showSnackbar(msg)
}
