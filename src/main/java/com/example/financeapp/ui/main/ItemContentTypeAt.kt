package com.example.financeapp.ui.main

/**
 * Calling the result with an index outside items throws IndexOutOfBoundsException.
 */
private fun itemContentTypeAt(contentType: (Any?) -> Any?, items: List<Any?>): (Int) -> Any? {
    return { i -> contentType(items[i]) }
}
