package com.example.financeapp.ui.main

/**
 * Content-type selector that returns null for every item, whatever it is.
 */
object PayCardInvoiceSheetNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
