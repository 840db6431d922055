/*
 * A key function giving null for every item, as a lambda and as an object.
 */
package com.example.financeapp.ui.main

private val defaultItemKey: (Any?) -> Any? = { null }

object DefaultItemKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
