/*
 * Builds a handler that asks the view model to toggle the member's status by id, then shows the
 * message the callback receives in a snackbar.
 */
package com.example.financeapp.ui.manage

import androidx.compose.material3.SnackbarHostState
import com.example.financeapp.network.MemberInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun ToggleStatusAction(
    viewModel: MembersViewModel,
    member: MemberInfo,
    coroutineScope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
) = {
    viewModel.toggleStatus(member.id) { _, msg ->
        coroutineScope.launch { snackbarHostState.showSnackbar(msg) }
    }
}
