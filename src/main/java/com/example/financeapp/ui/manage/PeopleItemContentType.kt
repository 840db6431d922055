/*
 * Turns a content-type function on each person into the index-based form a lazy list asks for,
 * reading the person from items.
 */
package com.example.financeapp.ui.manage

import com.example.financeapp.network.PersonItem

class PeopleItemContentType(
    private val contentType: (PersonItem) -> Any?,
    private val items: List<PersonItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
