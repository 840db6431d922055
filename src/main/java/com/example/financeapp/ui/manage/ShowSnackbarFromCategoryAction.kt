/*
 * Suspending action that shows the captured message through the given SnackbarHostState, with the
 * same body as ShowSnackbarAction.
 */
package com.example.financeapp.ui.manage

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class ShowSnackbarFromCategoryAction(
    private val snackbarHostState: SnackbarHostState,
    private val msg: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The call returns only after the snackbar leaves the screen, so the calling coroutine
        // waits that long.
        snackbarHostState.showSnackbar(msg)
    }
}
