/*
 * Turns a key function on each person into an index-based key lookup for a lazy list, reading the
 * person from items.
 */
package com.example.financeapp.ui.manage

import com.example.financeapp.network.PersonItem

class PeopleItemKey(
    private val key: (PersonItem) -> Any,
    private val items: List<PersonItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
