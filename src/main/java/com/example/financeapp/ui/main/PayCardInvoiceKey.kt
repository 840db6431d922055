/*
 * Lets a lazy list look up item keys by index.
 */
package com.example.financeapp.ui.main

class PayCardInvoiceKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
