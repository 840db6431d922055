/*
 * Builds a content-type function that ignores its item and always returns null.
 */
package com.example.financeapp.ui.manage

fun <T> DefaultItemContentType(): (T) -> Any? = {
    null
}
