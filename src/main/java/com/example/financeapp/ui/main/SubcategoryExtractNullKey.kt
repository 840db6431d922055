package com.example.financeapp.ui.main

/**
 * Returns null for every item, whatever value is passed in.
 */
object SubcategoryExtractNullKey : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? = null
}
