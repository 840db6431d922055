/*
 * Turns a per-option content-type function into an index lookup: index i yields
 * contentType(items[i]).
 */
package com.example.financeapp.ui.main

import com.example.financeapp.network.EntityOption

class PayCardInvoiceSheetContentType(
    private val contentType: (EntityOption) -> Any?,
    private val items: List<EntityOption>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
