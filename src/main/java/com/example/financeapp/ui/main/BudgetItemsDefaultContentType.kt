package com.example.financeapp.ui.main

// Default per-item value for the budget list: always null.
object BudgetItemsDefaultContentType : (Any?) -> Nothing? {
    /**
     * Returns null for every item, of any type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
