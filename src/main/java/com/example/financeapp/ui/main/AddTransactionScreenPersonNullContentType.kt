/*
 * Supplies a per-item content type that ignores its argument and always returns null.
 */
package com.example.financeapp.ui.main

// Default content type of the person list: every row has none.
internal object AddTransactionScreenPersonNullContentType : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
