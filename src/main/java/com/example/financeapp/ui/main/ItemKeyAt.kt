package com.example.financeapp.ui.main

/**
 * Calling the result with an index outside items throws IndexOutOfBoundsException.
 */
private fun itemKeyAt(key: (Any?) -> Any?, items: List<Any?>): (Int) -> Any? {
    return { i -> key(items[i]) }
}
