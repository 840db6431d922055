package com.example.financeapp.ui.manage

/**
 * Yields null for any item, so all items share one type.
 */
object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
