package com.example.financeapp.ui.main

import com.example.financeapp.network.PersonExtractItem

// Maps a list index to the key of the item at that index.
class PersonExtractItemKey(
    private val key: Function1<Any?, Any>,
    private val items: List<PersonExtractItem?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        // Throws IndexOutOfBoundsException for an index outside items; null elements are passed to
        // key.
        return key.invoke(items.get(index))
    }
}
