package com.example.financeapp.ui.manage

import com.example.financeapp.network.AccountItem

/**
 * Maps an index to the caller's content type for that item; index must be in range.
 */
class ItemContentTypeFunction(private val contentType: Function1<AccountItem, Any?>, private val items: List<AccountItem>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}

// Maps a list index to the content type of the item at that position.
fun <T> ItemContentTypeFunction(
    contentType: (T) -> Any?,
    items: List<T>,
): (Int) -> Any? = { contentType(items[it]) }
