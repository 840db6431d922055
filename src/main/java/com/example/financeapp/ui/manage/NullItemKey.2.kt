package com.example.financeapp.ui.manage

/**
 * Returns null for every item; Nothing? fits any nullable-key function type.
 */
private object NullItemKey : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
