/*
 * Content-type function that gives every item the same null type.
 */
package com.example.financeapp.ui.manage

object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
