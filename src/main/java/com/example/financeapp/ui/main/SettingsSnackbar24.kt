package com.example.financeapp.ui.main

import androidx.compose.material3.SnackbarHostState

private suspend fun showSnackbarMessage(
    snackbarHostState: SnackbarHostState,
    msg: String
) {
    // The caller's coroutine waits here until this snackbar goes away.
    snackbarHostState.showSnackbar(msg)
}
