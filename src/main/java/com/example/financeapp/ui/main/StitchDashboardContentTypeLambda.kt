/*
 * Adapts a per-item contentType function into an index-based lookup by applying it to
 * items[index].
 */
package com.example.financeapp.ui.main

class StitchDashboardContentTypeLambda(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : Function1<Int, Any?> {
    /**
     * Throws if index is outside items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
