/*
 * Turns a per-item content-type function into a per-index one by reading the item from the list;
 * the index must lie within items.
 */
package com.example.financeapp.ui.main

private fun itemContentTypeAt(contentType: (Any?) -> Any?, items: List<Any?>): (Int) -> Any? {
    return { i -> contentType(items[i]) }
}

class ItemContentTypeAt<T>(
    private val contentType: Function1<T, Any?>,
    private val items: List<T>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = this.contentType(items[index])
}
