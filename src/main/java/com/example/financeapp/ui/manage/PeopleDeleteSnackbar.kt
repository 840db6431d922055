/*
 * Suspends while the given message is shown as a snackbar on the supplied host.
 */
package com.example.financeapp.ui.manage

import androidx.compose.material3.SnackbarHostState

internal suspend fun showPeopleDeleteSnackbar(
    snackbarHostState: SnackbarHostState,
    msg: String
) {
    snackbarHostState.showSnackbar(msg)
}
