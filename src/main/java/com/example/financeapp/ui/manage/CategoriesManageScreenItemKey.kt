/*
 * Turns an index into a lazy-list key by applying key to that item.
 */
package com.example.financeapp.ui.manage

class CategoriesManageScreenItemKey(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(
        index: Int,
    ): Any = key.invoke(items.get(index))
}
