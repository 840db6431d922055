/*
 * Adapters that turn a per-item key function into an index-based one by reading the item at the
 * given index from the captured list.
 */
package com.example.financeapp.ui.manage

import com.example.financeapp.network.CreditCardManageItem

class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}


/** Chave do item da lista na posição informada. */
internal class CreditCardItemKeyAt(
    private val key: (CreditCardManageItem) -> Any,
    private val items: List<CreditCardManageItem>,
) : (Int) -> Any {
    /**
     * The result is non-null here, while ItemKeyAt may return null.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
