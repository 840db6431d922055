/*
 * Adapts a per-item contentType lambda to index-based lookup by reading items at that index.
 */
package com.example.financeapp.ui.manage

class CategoriesManageScreenItemContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(
        index: Int,
    ): Any? = contentType.invoke(items.get(index))
}
