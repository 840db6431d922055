/*
 * Maps a list index to its item's content type, where null means no declared type.
 */
package com.example.financeapp.ui.main

internal class AddTransactionScreenCategoryContentType<T>(
    private val contentType: ((T) -> Any?),
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
