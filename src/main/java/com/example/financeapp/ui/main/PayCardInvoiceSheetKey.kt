/*
 * Turns a per-option key function into an index lookup: index i yields key(items[i]).
 */
package com.example.financeapp.ui.main

import com.example.financeapp.network.EntityOption

class PayCardInvoiceSheetKey(
    private val key: (EntityOption) -> Any,
    private val items: List<EntityOption>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
