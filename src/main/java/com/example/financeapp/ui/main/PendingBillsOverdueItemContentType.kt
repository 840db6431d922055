package com.example.financeapp.ui.main

import com.example.financeapp.network.PendingBillItem

// Maps a list index to the content type of the item at that index.
class PendingBillsOverdueItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<PendingBillItem?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Throws IndexOutOfBoundsException for an index outside items; null elements are passed to
        // contentType unchanged.
        return contentType.invoke(items.get(index))
    }
}
