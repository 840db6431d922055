/*
 * Turns a per-item key function into a per-index one; the class form requires non-null keys.
 */
package com.example.financeapp.ui.main

private fun itemKeyAt(key: (Any?) -> Any?, items: List<Any?>): (Int) -> Any? {
    return { i -> key(items[i]) }
}

class ItemKeyAt<T>(
    private val key: Function1<T, Any>,
    private val items: List<T>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = this.key(items[index])
}
