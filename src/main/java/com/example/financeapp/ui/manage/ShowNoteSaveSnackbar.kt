/*
 * Shows a stored message as a snackbar, suspending the caller until it leaves the screen.
 */
package com.example.financeapp.ui.manage

import androidx.compose.material3.SnackbarHostState

internal class ShowNoteSaveSnackbar(
    private val snackbarHostState: SnackbarHostState,
    private val msg: String
) {
    suspend fun run() {
        snackbarHostState.showSnackbar(msg)
    }
}
