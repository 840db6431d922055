package com.example.financeapp.ui.main

/**
 * Returns null for every item, whatever is passed in.
 */
object TransactionListNullKey : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? = null
}
