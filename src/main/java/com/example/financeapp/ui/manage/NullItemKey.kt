/*
 * Key function that ignores its item and always returns null.
 */
package com.example.financeapp.ui.manage

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
