/*
 * Maps a list index to its item's key using the supplied function.
 */
package com.example.financeapp.ui.main

class SubcategoryExtractKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(i: Int): Any = key(items[i])
}
