/*
 * Shows one fixed message as a snackbar; run suspends until the snackbar is dismissed.
 */
package com.example.financeapp.ui.manage

import androidx.compose.material3.SnackbarHostState

internal class ShowNoteDeleteSnackbar(
    private val snackbarHostState: SnackbarHostState,
    private val msg: String
) {
    suspend fun run() {
        snackbarHostState.showSnackbar(msg)
    }
}
