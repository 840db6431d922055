/*
 * Adapts a per-item content-type function into an index-based one by reading items[index].
 */
package com.example.financeapp.ui.main

import com.example.financeapp.network.BudgetItem

class BudgetItemsContentTypeAt(
    private val contentType: (BudgetItem) -> Any?,
    private val items: List<BudgetItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
