package com.example.financeapp.ui.manage

import com.example.financeapp.network.AccountItem

/**
 * Maps a list index to the caller's key for that item; index must be in range.
 */
class ItemKeyFunction(private val key: Function1<AccountItem, Any>, private val items: List<AccountItem>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}

// Maps a list index to the key of the item at that position.
fun <T> ItemKeyFunction(
    key: (T) -> Any,
    items: List<T>,
): (Int) -> Any = { key(items[it]) }
