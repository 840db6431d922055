/*
 * Content-type function that ignores its item and always yields null.
 */
package com.example.financeapp.ui.main

object BankExtractItemNullType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
