/*
 * Callback for pin toggles: showing a snackbar suspends, so each call launches a coroutine in the
 * given scope to display the message.
 */
package com.example.financeapp.ui.manage

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PinResultCallback(
    private val coroutineScope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) : (Boolean, String) -> Unit {
    // The message is shown whatever success says.
    override fun invoke(success: Boolean, msg: String) {
        coroutineScope.launch {
            ShowPinResultSnackbar(snackbarHostState, msg).run()
        }
    }
}
