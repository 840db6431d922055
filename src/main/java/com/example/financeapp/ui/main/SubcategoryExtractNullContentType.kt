package com.example.financeapp.ui.main

/**
 * Returns null for every item, whatever value is passed in.
 */
object SubcategoryExtractNullContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
