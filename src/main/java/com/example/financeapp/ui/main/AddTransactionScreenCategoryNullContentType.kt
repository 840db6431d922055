/*
 * Supplies a per-item content type that ignores its argument and always returns null.
 */
package com.example.financeapp.ui.main

// Default content type of the category list: every row has none.
internal object AddTransactionScreenCategoryNullContentType : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
