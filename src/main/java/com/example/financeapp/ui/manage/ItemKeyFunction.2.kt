package com.example.financeapp.ui.manage

// Maps a list index to the key of the item at that position.
fun <T> ItemKeyFunction(
    key: (T) -> Any,
    items: List<T>,
): (Int) -> Any = { key(items[it]) }
