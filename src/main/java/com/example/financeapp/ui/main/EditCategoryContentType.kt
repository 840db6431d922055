/*
 * Turns a per-item content-type function into an index-based one by looking up the item at that
 * index.
 */
package com.example.financeapp.ui.main

import com.example.financeapp.network.EntityOption

class EditCategoryContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<EntityOption>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
