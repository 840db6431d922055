/*
 * Content-type function that ignores its item and always returns null.
 */
package com.example.financeapp.ui.main

internal object AccountItemNullContentType : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
