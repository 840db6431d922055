package com.example.financeapp.ui.main

// Maps a list index to the content type of the item at that index.
internal class OptionItemContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException instead of returning a type.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
