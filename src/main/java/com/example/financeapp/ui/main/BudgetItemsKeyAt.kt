/*
 * Turns a per-item key function into an index-based one, reading the item at that index.
 */
package com.example.financeapp.ui.main

import com.example.financeapp.network.BudgetItem

class BudgetItemsKeyAt(
    private val key: (BudgetItem) -> Any,
    private val items: List<BudgetItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
