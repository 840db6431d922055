package com.example.financeapp.ui.main

/**
 * Returns null for every item, whatever is passed in.
 */
object TransactionListNullContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
