/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.example.financeapp.ui.manage

internal class ItemKeyProvider(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return key(items[i])
    }
}
