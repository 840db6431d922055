/*
 * Maps a list index to its item's key by calling key on items[index].
 */
package com.example.financeapp.ui.main

internal class AddTransactionScreenCategoryKey<T>(
    private val key: ((T) -> Any),
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
