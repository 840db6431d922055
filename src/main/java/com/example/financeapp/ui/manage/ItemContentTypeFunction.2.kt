package com.example.financeapp.ui.manage

// Maps a list index to the content type of the item at that position.
fun <T> ItemContentTypeFunction(
    contentType: (T) -> Any?,
    items: List<T>,
): (Int) -> Any? = { contentType(items[it]) }
