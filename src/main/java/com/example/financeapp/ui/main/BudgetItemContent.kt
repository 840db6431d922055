/*
 * Renders one row of a lazy budget list by taking the item at the given index and passing it to
 * BudgetItemCard with an edit and a delete callback. Both callbacks are built from the item and
 * the caller's shared MutableState holders, so a click acts on state owned outside this row.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.financeapp.network.BudgetItem
import java.text.NumberFormat

@Composable
internal fun LazyItemScope.BudgetItemContent(
    index: Int,
    items: List<BudgetItem>,
    currencyFormatter: NumberFormat,
    editingBudgetItem: MutableState<BudgetItem?>,
    formBudgetType: MutableState<String>,
    selectedParentCategoryId: MutableState<String?>,
    selectedSubcategoryId: MutableState<String?>,
    amountInput: MutableState<String>,
    isMonthlyRecurring: MutableState<Boolean>,
    showBudgetSheet: MutableState<Boolean>,
    budgetToDelete: MutableState<BudgetItem?>
) {
    // index must be within items, or this lookup throws.
    val item = items[index]
    BudgetItemCard(
        item = item,
        currencyFormatter = currencyFormatter,
        onEditClick = remember(item) {
            // remember(item) reuses the same callback object across recompositions and builds a
            // new one only when the item changes.
            EditBudgetAction(
                item = item,
                editingBudgetItem = editingBudgetItem,
                formBudgetType = formBudgetType,
                selectedParentCategoryId = selectedParentCategoryId,
                selectedSubcategoryId = selectedSubcategoryId,
                amountInput = amountInput,
                isMonthlyRecurring = isMonthlyRecurring,
                showBudgetSheet = showBudgetSheet
            )
        },
        onDeleteClick = remember(item) {
            SelectBudgetToDelete(
                item = item,
                budgetToDelete = budgetToDelete
            )
        }
    )
}
