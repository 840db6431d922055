package com.example.financeapp.ui.main

/**
 * Maps a list index to its item's key by calling key on items[index].
 */
internal class AddTransactionScreenPersonKey<T>(
    private val key: ((T) -> Any),
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
