/*
 * Lets a lazy list ask an item-based content-type function by index.
 */
package com.example.financeapp.ui.main

class PayCardInvoiceContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
