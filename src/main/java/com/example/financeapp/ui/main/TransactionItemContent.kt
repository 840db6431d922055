/*
 * Builds one swipeable row of a lazy transaction list. It picks the transaction at index and wraps
 * the edit and delete actions around the shared MutableState holders. Its toggle lambda asks the
 * view model to flip the transaction's status and then reports the returned message in a snackbar.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.financeapp.network.TransactionInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Renders one list row. index must be a valid position in items.
 */
@Composable
fun LazyItemScope.TransactionItemContent(
    index: Int,
    items: List<TransactionInfo>,
    viewModel: TransactionListViewModel,
    coroutineScope: CoroutineScope,
    transactionToEdit: MutableState<TransactionInfo?>,
    transactionToDelete: MutableState<TransactionInfo?>,
    snackbarHostState: SnackbarHostState
) {
    val info = items[index]
    // The callbacks are remembered per transaction, so their identity stays stable otherwise.
    val onEdit = remember(info) { EditTransactionClick(info, transactionToEdit) }
    val onDelete = remember(info) { DeleteTransactionClick(info, transactionToDelete) }
    val onToggle = remember(viewModel, info, coroutineScope) {
        {
            // Showing a snackbar suspends, so the message is shown in a coroutine launched from
            // coroutineScope; the first callback argument is ignored.
            viewModel.toggleStatus(info) { _, msg ->
                coroutineScope.launch { showToggleStatusResultSnackbar(snackbarHostState, msg) }
            }
        }
    }
    SwipeableTransactionItem(info, onEdit, onDelete, onToggle)
}
