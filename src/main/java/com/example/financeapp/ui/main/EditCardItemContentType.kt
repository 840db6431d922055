/*
 * Adapts an item-based content-type function to take a list index.
 */
package com.example.financeapp.ui.main

class EditCardItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
