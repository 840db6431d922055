/*
 * Content-type function that gives null for every item, whatever it is.
 */
package com.example.financeapp.ui.main

object PayCardInvoiceNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
