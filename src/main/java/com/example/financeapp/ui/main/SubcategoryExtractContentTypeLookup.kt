/*
 * Maps a list index to its item's content type using the supplied function.
 */
package com.example.financeapp.ui.main

class SubcategoryExtractContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
