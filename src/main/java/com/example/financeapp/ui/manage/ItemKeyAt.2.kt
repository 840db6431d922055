package com.example.financeapp.ui.manage

import com.example.financeapp.network.CreditCardManageItem

/** Chave do item da lista na posição informada. */
private class ItemKeyAt(
    private val key: (CreditCardManageItem) -> Any,
    private val items: List<CreditCardManageItem>,
) : (Int) -> Any {
    /**
     * Throws when index falls outside items; the key is computed on every call.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
