/*
 * Renders the account card at one lazy-list index and wires its edit and delete actions to form
 * state owned by the caller. Editing copies the account's name, type, balance as BRL text and
 * favorite flag into the shared holders and sets showFormSheet, while deleting only records the
 * account.
 */
package com.example.financeapp.ui.manage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.financeapp.network.AccountItem
import com.example.financeapp.ui.main.formatCentsToBrl

class AccountItemsContent(
    private val items: List<AccountItem>,
    private val accountToEdit: MutableState<AccountItem?>,
    private val formName: MutableState<String>,
    private val formType: MutableState<String>,
    private val formBalanceText: MutableState<String>,
    private val formIsFavorite: MutableState<Boolean>,
    private val showFormSheet: MutableState<Boolean>,
    private val accountToDelete: MutableState<AccountItem?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be within items, or this throws IndexOutOfBoundsException.
        val acc = items[index]
        // Edit callback is rebuilt only when the account changes
        val onEdit = remember(acc) {
            {
                accountToEdit.value = acc
                formName.value = acc.name
                formType.value = acc.type
                // Rounded, as 0.29 * 100 is 28.999…
                val cents = Math.round(acc.initial_balance * 100.0)
                formBalanceText.value = formatCentsToBrl(cents)
                formIsFavorite.value = acc.is_favorite
                showFormSheet.value = true
            }
        }
        // Only marks the account; removing it is left to whoever observes accountToDelete.
        val onDelete = remember(acc) { { accountToDelete.value = acc } }
        AccountCardItem(acc, onEdit, onDelete)
    }
}
