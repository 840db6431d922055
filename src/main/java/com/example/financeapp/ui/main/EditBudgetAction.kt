/*
 * Fills the shared budget-form state from an existing budget item and then opens the sheet, so the
 * form opens pre-filled for editing. The caller passes in the state holders and calls the instance
 * as a no-argument function.
 */
package com.example.financeapp.ui.main

import androidx.compose.runtime.MutableState

import com.example.financeapp.network.BudgetItem

internal class EditBudgetAction(
    private val item: BudgetItem,
    private val editingBudgetItem: MutableState<BudgetItem?>,
    private val formBudgetType: MutableState<String>,
    private val selectedParentCategoryId: MutableState<String?>,
    private val selectedSubcategoryId: MutableState<String?>,
    private val amountInput: MutableState<String>,
    private val isMonthlyRecurring: MutableState<Boolean>,
    private val showBudgetSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        editingBudgetItem.value = item
        // Any type other than "revenue", including an unexpected one, falls back to "expense".
        formBudgetType.value = if (item.type != "revenue") "expense" else "revenue"
        // A top-level category has no (or a blank) parent, so it is its own parent selection
        selectedParentCategoryId.value = item.parent_id?.ifBlank { null } ?: item.category_id
        // A child category becomes the subcategory: parent_id "a" with category_id "b" selects
        // parent "a" and subcategory "b".
        selectedSubcategoryId.value = if (!item.parent_id.isNullOrBlank()) item.category_id else null
        // A zero or negative amount leaves the field empty instead of showing "0.0".
        amountInput.value = if (item.budget_amount > 0.0) item.budget_amount.toString() else ""
        isMonthlyRecurring.value = item.period_type == "monthly"
        showBudgetSheet.value = true
    }
}
