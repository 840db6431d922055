/*
 * Content-type function that ignores its argument and returns null for every item.
 */
package com.example.financeapp.ui.manage

object PeopleItemNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
