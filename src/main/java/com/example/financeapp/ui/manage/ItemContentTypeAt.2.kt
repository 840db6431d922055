package com.example.financeapp.ui.manage

import com.example.financeapp.network.CreditCardManageItem

/** contentType do item da lista na posição informada. */
private class ItemContentTypeAt(
    private val contentType: (CreditCardManageItem) -> Any?,
    private val items: List<CreditCardManageItem>,
) : (Int) -> Any? {
    /**
     * Index must lie within items; a null content type is passed through unchanged.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
