/*
 * Suspending action that takes a CoroutineScope and shows a snackbar with the captured message.
 */
package com.example.financeapp.ui.manage

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class ShowSnackbarAction(
    private val snackbarHostState: SnackbarHostState,
    private val msg: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // showSnackbar suspends until the snackbar is dismissed or its action is performed.
        snackbarHostState.showSnackbar(msg)
    }
}
