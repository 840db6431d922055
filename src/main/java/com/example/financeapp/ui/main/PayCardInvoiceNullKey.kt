package com.example.financeapp.ui.main

/**
 * Key selector that returns null for every item, whatever it is.
 */
object PayCardInvoiceNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
