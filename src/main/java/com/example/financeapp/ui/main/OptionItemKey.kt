package com.example.financeapp.ui.main

// Maps a list index to the key of the item at that index.
internal class OptionItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * An index outside items throws IndexOutOfBoundsException instead of returning a key.
     */
    override fun invoke(i: Int): Any = key(items[i])
}
