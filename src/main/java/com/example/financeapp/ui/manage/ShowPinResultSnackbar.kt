/*
 * Displays the message given at construction as a snackbar; the snackbar result is discarded.
 */
package com.example.financeapp.ui.manage

import androidx.compose.material3.SnackbarHostState

internal class ShowPinResultSnackbar(
    private val snackbarHostState: SnackbarHostState,
    private val msg: String
) {
    suspend fun run() {
        snackbarHostState.showSnackbar(msg)
    }
}
