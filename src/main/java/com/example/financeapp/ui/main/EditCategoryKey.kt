/*
 * Turns a per-item key function into an index-based one by looking up the item at that index.
 */
package com.example.financeapp.ui.main

import com.example.financeapp.network.EntityOption

class EditCategoryKey(
    private val key: (Any) -> Any,
    private val items: List<EntityOption>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
