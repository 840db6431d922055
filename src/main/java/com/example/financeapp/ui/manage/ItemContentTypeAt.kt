/*
 * Adapters that turn a per-item contentType function into an index-based one by looking up the
 * item in the captured list.
 */
package com.example.financeapp.ui.manage

import com.example.financeapp.network.CreditCardManageItem

class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int) = contentType(items[index])
}


/** contentType do item da lista na posição informada. */
internal class CreditCardItemContentTypeAt(
    private val contentType: (CreditCardManageItem) -> Any?,
    private val items: List<CreditCardManageItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
