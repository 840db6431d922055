/*
 * Stores the item in budgetToDelete when invoked; an item with a null or blank id leaves the state
 * unchanged.
 */
package com.example.financeapp.ui.main

import androidx.compose.runtime.MutableState

import com.example.financeapp.network.BudgetItem

internal class SelectBudgetToDelete(
    private val item: BudgetItem,
    private val budgetToDelete: MutableState<BudgetItem?>
) : () -> Unit {
    override fun invoke() {
        if (!item.id.isNullOrBlank()) {
            budgetToDelete.value = item
        }
    }
}
